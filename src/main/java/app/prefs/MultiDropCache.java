/*
 * Saves lists as Gson JSON strings in the private MULTI_DROP_CACHE preferences file under a
 * caller-given name, and removes an entry by that name.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class MultiDropCache {

  /**
   * MultiDrop here is a method type parameter, so a list of any element type is serialized; the
   * stored value is the JSON text of the whole list.
   */
  public static final <MultiDrop> void saveList( String name, List<MultiDrop> myList, Context c){

    String listString = new Gson().toJson(myList);
    putString(name, listString, c);
  }

  public static void remove( String name, Context c ) {
    try{
      SharedPreferences sharedata = c.getSharedPreferences ( "MULTI_DROP_CACHE",0);
      SharedPreferences.Editor editor = sharedata.edit();
      editor.remove(name);
      editor.apply();
    }
    catch( Exception e)
    {
      // A failure while removing is only logged and printed, so callers are not told of it.
      Log.d("DSessionCache", "ERROR OCCURED " + e);
      e.printStackTrace();
    }
  }

  private static void putString( String name, String value, Context c ) {
    SharedPreferences sharedata = c.getSharedPreferences ( "MULTI_DROP_CACHE",0);
    SharedPreferences.Editor editor = sharedata.edit();
    editor.putString(name, value);
    // apply writes to disk in the background, so the method returns before the save is persisted.
    editor.apply();
  }




}
