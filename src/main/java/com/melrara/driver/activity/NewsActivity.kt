/*
 * Shows the driver's news as an expandable list grouped by day. onCreate sets up the toolbar and
 * drawer, then asks NewsRepository for the news of the service id held in SessionCache. The
 * success callback turns each JSON item into a day header and a "message|time" child string,
 * stored in listDataHeader and listDataChild. TripHistoryAdapter reads both collections back by
 * position and splits each child at its last "|" to fill a row. Tapping a row opens
 * GCMDialogActivity with that row's message text.
 */
package com.melrara.driver.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.api.NewsRepository
import app.callback.Callback
import app.config.DrawerMenu
import app.prefs.SessionCache
import com.melrara.driver.nepal.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class NewsActivity : BaseActivity() {
    /**
     * Set only once the news arrives; the child click listener dereferences it with !!, which
     * holds because the listener is attached after the assignment.
     */
    private var adapter: TripHistoryAdapter? = null
    /**
     * Day headers in the order each day first appears in the response; the adapter's group
     * positions index this list.
     */
    var listDataHeader: ArrayList<String> = ArrayList()
    /**
     * Maps each header to its child strings, each "message|time". Every header gets an entry at
     * the moment it is added, and the adapter's !! lookups depend on that.
     */
    var listDataChild: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Headers already created, checked before adding a group so each day appears only once.
     */
    private val seenDates = ArrayList<String>()
    private val amounts = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        //Navigation Drawer
        val toolbar = findViewById<Toolbar>(R.id.id_toolbar)
        toolbar.title = resources.getString(R.string.my_news)
        setSupportActionBar(toolbar)
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.newsId)
        // The service id is read from SessionCache as a string and converted with toInt, so a
        // non-numeric value throws NumberFormatException here before any request is made.
        NewsRepository(this).fetchNews(object : Callback<JSONObject> {
            override fun onSessionEnded() {
            }

            override fun onComplete() {
            }

            override fun onSuccess(json: JSONObject) {
                try {
                    // Any failure from here on, such as a missing "data", "message", "date" or
                    // "time" key, lands in the outer catch. That catch only logs, so the list gets
                    // no adapter, even for items already grouped.
                    val jsonArray = json.getJSONArray("data")
                    for (i in 0 until jsonArray.length()) {
                        val message = jsonArray.getJSONObject(i).getString("message")
                        Log.d("NEWS", message)
                        val dateTime = jsonArray.getJSONObject(i).getString("date") + " " + jsonArray.getJSONObject(i).getString("time")

                        // Items whose combined date and time do not match this pattern are skipped
                        // by the continue below rather than ending the loop.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                        // This long day form doubles as the group key, so items on the same
                        // calendar day share one header.
                        val format = SimpleDateFormat("EEEE, dd MMMM yyyy")
                        var date: Date?
                        try {
                            date = simpleDateFormat.parse(dateTime)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            date = null
                            continue
                        }
                        var formattedDate = format.format(date)
                        Log.i("formattedDate", formattedDate)
                        Log.i("dateTime_pass", dateTime)
                        // Today's date in the same long form, recomputed for each item, so it can
                        // be compared with that item's day.
                        val date1: String = format.format(Date())
                        // Messages from the current day are grouped under "Today"
                        if (date1 == formattedDate) {
                            formattedDate = "Today"
                        }
                        // The first item of a day creates the header and a new child list. Later
                        // items of that day take the else branch and append to the existing list.
                        if (!seenDates.contains(formattedDate)) {
                            var addedHeader = formattedDate
                            if (date1 == formattedDate) {
                                addedHeader = "Today"
                                seenDates.add(addedHeader)
                                listDataHeader.add(addedHeader)
                            } else {
                                seenDates.add(formattedDate)
                                listDataHeader.add(formattedDate)
                            }
                            val temp = ArrayList<String>()
                            // The child string keeps only the time part. Splitting "date time" on
                            // whitespace gives [date, time], so an item with time 10:15:00 is
                            // stored as its message, then "|", then 10:15:00.
                            temp.add("" + message + "|" +
                                    dateTime.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                            listDataChild[listDataHeader[listDataHeader.indexOf(addedHeader)]] = temp
                        } else {
                            val addedHeader = if (date1 == formattedDate) {
                                "Today"
                            } else {
                                formattedDate
                            }
                            // Non-null because the branch above always fills seenDates and
                            // listDataChild together for each new header.
                            val temp = listDataChild[addedHeader]
                            temp!!.add("" + message + "|" +
                                    dateTime.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                            listDataChild[listDataHeader[listDataHeader.indexOf(addedHeader)]] = temp
                        }
                    }
                    adapter = TripHistoryAdapter(this@NewsActivity, listDataHeader, listDataChild, amounts)
                    val lvHistory = findViewById<View>(R.id.lv_history) as ExpandableListView
                    lvHistory.setEmptyView(findViewById<View>(R.id.empty))
                    adapter = TripHistoryAdapter(this@NewsActivity, listDataHeader, listDataChild, amounts)
                    lvHistory.setAdapter(adapter)
                    // Returning false leaves the click unconsumed. Only the text before the last
                    // "|" is passed on as the message.
                    lvHistory.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
                        val tempList = (adapter!!.getChild(groupPosition, childPosition) as String).let { arrayOf(it.substringBeforeLast("|"), it.substringAfterLast("|")) }
                        // Opens the dialog activity with a fixed "News" title; the time part of
                        // the child is not passed on.
                        val intent = Intent(this@NewsActivity, GCMDialogActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("title", "News")
                        intent.putExtra("message", tempList[0])
                        startActivity(intent)
                        false
                    }
                } catch (e: Exception) {
                    Log.d("NEWS", "" + e)
                }
            }

            override fun onFinish() {
            }

            override fun onError(message: String) {
            }
        }, SessionCache.getString("driver_service_id", this).toInt())
    }

    inner class TripHistoryAdapter(private val _context: Context, private val _listDataHeader: ArrayList<String>,
                                   private val _listDataChild: java.util.HashMap<String, ArrayList<String>>, private val mAmounts: List<String>) : BaseExpandableListAdapter() {
        override fun getGroupCount(): Int {
            return this._listDataHeader.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return this._listDataHeader[groupPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * Every bind expands its group, so each day is shown open and cannot stay collapsed.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val headerTitle = getGroup(groupPosition) as String
            (parent as ExpandableListView).expandGroup(groupPosition)
            var convertView = convertView
            // A recycled row view is reused; a new one is inflated only when the list has none to
            // give.
            if (convertView == null) {
                val infalInflater = _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.trip_history_header, null)
            }
            val lblListHeader = convertView!!.findViewById<View>(R.id.tv_title) as TextView
            lblListHeader.setTypeface(null, Typeface.BOLD)
            lblListHeader.text = headerTitle
            return convertView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // Throws if a header has no child list; onSuccess adds one whenever it adds a header.
            return this._listDataChild[_listDataHeader[groupPosition]]!!.size
        }

        override fun getChild(groupPosition: Int, childPosititon: Int): Any {
            return this._listDataChild[_listDataHeader[groupPosition]]!![childPosititon]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            // Splitting at the last "|" keeps any "|" inside the message in part 0, with the time
            // in part 1.
            val tempList = (getChild(groupPosition, childPosition) as String).let { arrayOf(it.substringBeforeLast("|"), it.substringAfterLast("|")) }
            var convertView = convertView
            if (convertView == null) {
                val infalInflater = _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.trip_history_listitem, null)
            }

            val tvTravelInfo = convertView!!.findViewById<View>(R.id.tv_travel_info) as TextView
            val tvTravelAmount = convertView.findViewById<View>(R.id.tv_travel_amount) as TextView
            val tvTravelDate = convertView.findViewById<View>(R.id.tv_travel_date) as TextView
            // The catch keeps a row that fails to bind from breaking the list.
            try {

                tvTravelDate.text = "Received at " + tempList[1]
                // The amount field of the shared row layout is hidden, leaving only the message
                // and the time.
                tvTravelAmount.visibility = View.GONE
                tvTravelInfo.text = tempList[0]
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return convertView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * Ids are plain positions, so they do not stay stable when the data changes.
         */
        override fun hasStableIds(): Boolean {
            return false
        }
    }

    companion object {
        private val KEY_NAME = "key"
    }
}
