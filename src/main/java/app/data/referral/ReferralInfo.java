package app.data.referral;

/** A referrer offered on the sign-up referral step: the name and the referral code. */
public class ReferralInfo {
    private final String name;
    private final String code;

    public ReferralInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
