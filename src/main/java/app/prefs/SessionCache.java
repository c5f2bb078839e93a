package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Static helpers over the "KEY" shared preferences file, opened with mode 0 (private).
 */
public class SessionCache {

  /**
   * Removes the SR_ and DC_ registration keys in one editor. apply writes in the background, and
   * any exception is logged and then dropped.
   */
  public static void clearRegistrationData( Context c ) {
    try {
      SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
      SharedPreferences.Editor sharedatam1 = sharedata.edit();
      sharedatam1.remove ( "SR_LAST_STAGE" );
      sharedatam1.remove ( "SR_COUNTRY_CODE" );
      sharedatam1.remove ( "SR_PHONE" );
      sharedatam1.remove ( "SR_LANGUAGE" );
      sharedatam1.remove ( "SR_REF_ID" );
      sharedatam1.remove ( "SR_PHONE_EXAMPLE" );
      sharedatam1.remove ( "SR_PHONE_CODE" );
      sharedatam1.remove ( "SR_COMPANY_ID" );
      sharedatam1.remove ( "SR_FIRST_NAME" );
      sharedatam1.remove ( "SR_LAST_NAME" );
      sharedatam1.remove ( "SR_DOB" );
      sharedatam1.remove ( "SR_SECONDARY_PHONE" );
      sharedatam1.remove ( "SR_EMAIL" );
      sharedatam1.remove ( "SR_ADDRESS_1" );
      sharedatam1.remove ( "SR_ADDRESS_2" );
      sharedatam1.remove ( "SR_GENDER" );
      sharedatam1.remove ( "SR_CITY" );
      sharedatam1.remove ( "SR_IS_OWNER" );

      sharedatam1.remove ( "DC_DRIVER_PROFILE" );
      sharedatam1.remove ( "DC_DRIVER_LICENSE_FR" );
      sharedatam1.remove ( "DC_DRIVER_LICENSE_BK" );
      sharedatam1.remove ( "DC_NIC_FR" );
      sharedatam1.remove ( "DC_NIC_BK" );
      sharedatam1.remove ( "DC_DRIVER_BILLING_PROOF" );

      sharedatam1.remove ( "SR_LICENSE_NUM" );
      sharedatam1.remove ( "SR_LICENSE_EXP" );
      sharedatam1.remove ( "SR_NIC_NUM" );
      sharedatam1.remove ( "SR_SERVICE_TYPE" );
      sharedatam1.remove ( "SR_SERVICE_GROUPS" );
      sharedatam1.remove ( "SR_VEHICLE_PLATE_NUM" );
      sharedatam1.remove ( "SR_VEHICLE_MAKE" );
      sharedatam1.remove ( "SR_VEHICLE_MODEL" );
      sharedatam1.remove ( "SR_VEHICLE_YEAR" );
      sharedatam1.remove ( "SR_VEHICLE_COLOR" );

      sharedatam1.remove ( "DC_VEHICLE_FR" );
      sharedatam1.remove ( "DC_VEHICLE_SD" );
      sharedatam1.remove ( "DC_VEHICLE_IN" );
      sharedatam1.remove ( "DC_REVENUE_LICENSE" );
      sharedatam1.remove ( "DC_INSURANCE" );
      sharedatam1.remove ( "DC_VEHICLE_REGISTRATION" );
      sharedatam1.remove ( "DC_AFFIDAVIT" );
      sharedatam1.remove ( "DC_OWNER_NIC_FR" );
      sharedatam1.remove ( "DC_OWNER_NIC_BK" );
      sharedatam1.remove ( "DC_NOC_LETTER" );
      sharedatam1.remove ( "SR_REVENUE_LICENSE_EXP" );
      sharedatam1.remove ( "SR_VEHICLE_INSURANCE_EXP" );
      sharedatam1.remove ( "SR_OTP_CAPTURE_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_REFERRAL_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_PERSONAL_INFO_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_PERSONAL_DOC_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_SERVICE_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_VEHICLE_DETAILS_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_VEHICLE_DOC_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_DOC_SUMMARY_SC_ISSUE_SUBMITTED" );
      sharedatam1.remove ( "SR_ADDITIONAL_INFO_SC_ISSUE_SUBMITTED" );
      sharedatam1.apply();
    }
    catch( Exception e)
    {
      Log.d("DSessionCache", "ERROR OCCURED " + e);
      e.printStackTrace();

    }
  }


  /**
   * clear empties the whole file, and commit writes it before returning, unlike apply.
   */
  public static void clearAll( Context c ){
    clearTokens(c);
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    SharedPreferences.Editor sharedatam1 = sharedata.edit();
    sharedatam1.clear();
    sharedatam1.commit();
  }

  public static void clear( Context c ) { clearAll(c); }

  public static void clearSession( Context c ) { clearAll(c); }

  /**
   * Both "FCM_TOKEN_ID" and "fcm_token_id" are listed because preference keys are case-sensitive.
   * Errors are logged and dropped.
   */
  private static void  clearTokens( Context c ) {
    try {
      SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
      SharedPreferences.Editor sharedatam1 = sharedata.edit();
      sharedatam1.remove ( "FCM_TOKEN_ID" );
      sharedatam1.remove ( "status" );
      sharedatam1.remove ( "Driver_locations" );
      sharedatam1.remove ( "Name" );
      sharedatam1.remove ( "company_id" );
      sharedatam1.remove ( "bookedby" );
      sharedatam1.remove ( "p_image" );
      sharedatam1.remove ( "Email" );
      sharedatam1.remove ( "Security_token" );
      sharedatam1.remove ( "Id" );
      sharedatam1.remove ( "cus_phone_number" );
      sharedatam1.remove ( "forward_trip_id" );
      sharedatam1.remove ( "fcm_token_id" );
      sharedatam1.remove ( "driver_profile_name" );
      sharedatam1.remove ( "driver_company_id" );
      sharedatam1.remove ( "driver_img_url" );
      sharedatam1.remove ( "is_driver_blocked" );
      sharedatam1.remove ( "driver_block_reason" );
      sharedatam1.remove ( "DeviceId" );
      sharedatam1.remove ( "Version_Update" );
      sharedatam1.remove ( "tc_version" );
      sharedatam1.remove ( "tc_message" );
      sharedatam1.remove ( "PRatingTripID" );
      sharedatam1.remove ( "driver_service_id" );
      sharedatam1.remove ( "tripType" );
      sharedatam1.apply();
    }
    catch( Exception e){
      Log.d("DSessionCache", "ERROR OCCURED " + e);
      e.printStackTrace();
    }

  }

  /**
   * Shorthand for getString with the "Security_token" key.
   */
  public static String getSecurityToken( Context c ) {
    return getString("Security_token",c);
  }

  public static String getAuthToken( Context c ) { return getSecurityToken(c); }

  public static String getToken( Context c ) { return getSecurityToken(c); }

  public static String getDriverId( Context c ) {
    return getString("Id",c);
  }

  /**
   * A missing key reads as an empty string.
   */
  public static String getString( String name, Context c ) {
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    return sharedata.getString(name, "");
  }

  public static String getSession( String name, Context c ) { return getString(name, c); }

  public static String getStringValue( String name, Context c ) { return getString(name, c); }

  public static String getValue( String name, Context c ) { return getString(name, c); }

  public static String getStringPref( String name, Context c ) { return getString(name, c); }

  /**
   * A missing key and an empty stored value both return def. When a value exists, the file is read
   * twice.
   */
  public static String getStringOrDefault( String name, String def, Context c ) {
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    if( !sharedata.getString(name, "").isEmpty()) return sharedata.getString(name, "");
    else return def;
  }

  /**
   * apply returns before the write reaches disk, but later reads in this process already see the
   * new value.
   */
  public static void putString( String name, String value, Context c ) {

    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    SharedPreferences.Editor sharedatam1 = sharedata.edit();
    sharedatam1.putString(name, value);
    sharedatam1.apply();
  }
}
