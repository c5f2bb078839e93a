/*
 * Keeps session, login and self-registration values as strings in the private preferences file
 * named KEY. Reads return an empty string for a missing key, and putString writes in the
 * background with apply. clearRegistrationData and clearTokens remove fixed sets of keys and only
 * log errors, while clearAll wipes the whole file. Most getters and clear variants are plain
 * aliases, so changing getString or clearAll changes all of them.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionCache {

  /**
   * Removes every self-registration key (SR_ and DC_ names) in one editor, so the removals are
   * applied together. Keys not listed here, such as login data, stay in the file.
   */
  public static void clearRegistrationData( Context c ) {
    try {
      SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
      SharedPreferences.Editor editor = sharedata.edit();
      editor.remove ( "SR_LAST_STAGE" );
      editor.remove ( "SR_COUNTRY_CODE" );
      editor.remove ( "SR_PHONE" );
      editor.remove ( "SR_LANGUAGE" );
      editor.remove ( "SR_REF_ID" );
      editor.remove ( "SR_PHONE_EXAMPLE" );
      editor.remove ( "SR_PHONE_CODE" );
      editor.remove ( "SR_COMPANY_ID" );
      editor.remove ( "SR_FIRST_NAME" );
      editor.remove ( "SR_LAST_NAME" );
      editor.remove ( "SR_DOB" );
      editor.remove ( "SR_SECONDARY_PHONE" );
      editor.remove ( "SR_EMAIL" );
      editor.remove ( "SR_ADDRESS_1" );
      editor.remove ( "SR_ADDRESS_2" );
      editor.remove ( "SR_GENDER" );
      editor.remove ( "SR_CITY" );
      editor.remove ( "SR_IS_OWNER" );

      editor.remove ( "DC_DRIVER_PROFILE" );
      editor.remove ( "DC_DRIVER_LICENSE_FR" );
      editor.remove ( "DC_DRIVER_LICENSE_BK" );
      editor.remove ( "DC_NIC_FR" );
      editor.remove ( "DC_NIC_BK" );
      editor.remove ( "DC_DRIVER_BILLING_PROOF" );

      editor.remove ( "SR_LICENSE_NUM" );
      editor.remove ( "SR_LICENSE_EXP" );
      editor.remove ( "SR_NIC_NUM" );
      editor.remove ( "SR_SERVICE_TYPE" );
      editor.remove ( "SR_SERVICE_GROUPS" );
      editor.remove ( "SR_VEHICLE_PLATE_NUM" );
      editor.remove ( "SR_VEHICLE_MAKE" );
      editor.remove ( "SR_VEHICLE_MODEL" );
      editor.remove ( "SR_VEHICLE_YEAR" );
      editor.remove ( "SR_VEHICLE_COLOR" );

      editor.remove ( "DC_VEHICLE_FR" );
      editor.remove ( "DC_VEHICLE_SD" );
      editor.remove ( "DC_VEHICLE_IN" );
      editor.remove ( "DC_REVENUE_LICENSE" );
      editor.remove ( "DC_INSURANCE" );
      editor.remove ( "DC_VEHICLE_REGISTRATION" );
      editor.remove ( "DC_AFFIDAVIT" );
      editor.remove ( "DC_OWNER_NIC_FR" );
      editor.remove ( "DC_OWNER_NIC_BK" );
      editor.remove ( "DC_NOC_LETTER" );
      editor.remove ( "SR_REVENUE_LICENSE_EXP" );
      editor.remove ( "SR_VEHICLE_INSURANCE_EXP" );
      editor.remove ( "SR_OTP_CAPTURE_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_REFERRAL_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_PERSONAL_INFO_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_PERSONAL_DOC_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_SERVICE_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_VEHICLE_DETAILS_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_VEHICLE_DOC_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_DOC_SUMMARY_SC_ISSUE_SUBMITTED" );
      editor.remove ( "SR_ADDITIONAL_INFO_SC_ISSUE_SUBMITTED" );
      // The batch is applied asynchronously; an exception is caught below and only logged, leaving
      // keys in place without telling the caller.
      editor.apply();
    }
    catch( Exception e)
    {
      Log.d("DSessionCache", "ERROR OCCURED " + e);
      e.printStackTrace();

    }
  }


  /**
   * First removes the token keys, then clears the entire KEY file. commit writes synchronously, so
   * the file is empty on disk when this returns; unlike the other clear methods, exceptions here
   * propagate to the caller.
   */
  public static void clearAll( Context c ){
    clearTokens(c);
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    SharedPreferences.Editor editor = sharedata.edit();
    editor.clear();
    editor.commit();
  }

  /**
   * Both clear and clearSession are aliases of clearAll and wipe the whole file, not only the
   * session keys.
   */
  public static void clear( Context c ) { clearAll(c); }

  public static void clearSession( Context c ) { clearAll(c); }

  /**
   * Removes the login, device and trip keys listed below in one batch.
   */
  private static void  clearTokens( Context c ) {
    try {
      SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
      SharedPreferences.Editor editor = sharedata.edit();
      // Keys are case-sensitive, so both FCM_TOKEN_ID and fcm_token_id are listed and each
      // spelling is removed.
      editor.remove ( "FCM_TOKEN_ID" );
      editor.remove ( "status" );
      editor.remove ( "Driver_locations" );
      editor.remove ( "Name" );
      editor.remove ( "company_id" );
      editor.remove ( "bookedby" );
      editor.remove ( "p_image" );
      editor.remove ( "Email" );
      editor.remove ( "Security_token" );
      editor.remove ( "Id" );
      editor.remove ( "cus_phone_number" );
      editor.remove ( "forward_trip_id" );
      editor.remove ( "fcm_token_id" );
      editor.remove ( "driver_profile_name" );
      editor.remove ( "driver_company_id" );
      editor.remove ( "driver_img_url" );
      editor.remove ( "is_driver_blocked" );
      editor.remove ( "driver_block_reason" );
      editor.remove ( "DeviceId" );
      editor.remove ( "Version_Update" );
      editor.remove ( "tc_version" );
      editor.remove ( "tc_message" );
      editor.remove ( "PRatingTripID" );
      editor.remove ( "driver_service_id" );
      editor.remove ( "tripType" );
      editor.apply();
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
    // Yields an empty string, never null, when no token is stored.
    return getString("Security_token",c);
  }

  /**
   * getAuthToken and getToken both return the same Security_token value.
   */
  public static String getAuthToken( Context c ) { return getSecurityToken(c); }

  public static String getToken( Context c ) { return getSecurityToken(c); }

  public static String getDriverId( Context c ) {
    return getString("Id",c);
  }

  public static String getString( String name, Context c ) {
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    // The empty-string default means a missing key and a key stored as an empty string look the
    // same to callers.
    return sharedata.getString(name, "");
  }

  /**
   * getSession, getStringValue, getValue and getStringPref all read the KEY file exactly as
   * getString does.
   */
  public static String getSession( String name, Context c ) { return getString(name, c); }

  public static String getStringValue( String name, Context c ) { return getString(name, c); }

  public static String getValue( String name, Context c ) { return getString(name, c); }

  public static String getStringPref( String name, Context c ) { return getString(name, c); }

  /**
   * An empty stored value counts as missing: if "Name" holds "" or is absent, def is returned; if
   * it holds "Ravi", "Ravi" is returned.
   */
  public static String getStringOrDefault( String name, String def, Context c ) {
    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    if( !sharedata.getString(name, "").isEmpty()) return sharedata.getString(name, "");
    else return def;
  }

  public static void putString( String name, String value, Context c ) {

    SharedPreferences sharedata = c.getSharedPreferences ( "KEY",0);
    SharedPreferences.Editor editor = sharedata.edit();
    editor.putString(name, value);
    // Written with apply, so a getString right after sees the new value in memory before it
    // reaches disk.
    editor.apply();
  }
}
