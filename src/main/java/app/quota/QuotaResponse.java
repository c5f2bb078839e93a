/*
 * Gson model of a quota reply: a list of tagged periods whose start and end dates stay as raw
 * strings, plus a remaining count. JSON without these keys leaves periods null and countRemaining
 * at 0.
 */
package app.quota;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuotaResponse {

    @SerializedName("period")
    private ArrayList<Period> periods;

    @SerializedName("count_remaining")
    private int countRemaining;

    public int getCountRemaining() {
        return countRemaining;
    }

    public ArrayList<Period> getPeriods() {
        return periods;
    }

    public class Period{
        @SerializedName("tag")
        private String tag;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;

        public String getEndDate() {
            return endDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getTag() {
            return tag;
        }
    }
}
