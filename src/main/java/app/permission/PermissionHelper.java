/*
 * Checks and requests the camera and storage runtime permissions for a screen, and shows a short
 * toast with a shared message. Both check methods return true when nothing needs requesting. When
 * a request is needed, they open the system dialog and return false, so the caller must wait for
 * the activity's permission-result callback (code 29 for camera, 28 for storage) before acting.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AppConstants;
import app.util.StringUtils;

public class PermissionHelper {


    /**
     * Used as a Context for the checks and cast to Activity when a request is made, so it must be
     * an Activity whenever a permission is missing.
     */
    private Context context;


    public PermissionHelper(Context context){
        this.context = context;

    }


    public boolean hasCameraPermission(){
        try{
            // Reads the permissions declared in the app's manifest. Camera is checked only when it
            // is declared; if it is not listed, or the list is null or empty, the method returns
            // true without asking.
            String [] permissionsArray = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_PERMISSIONS).requestedPermissions;

            if(permissionsArray != null && permissionsArray.length > 0){
                for(String permission:permissionsArray){
                    if(permission.equals(Manifest.permission.CAMERA)){
                        new AppConstants();
                        int status = ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA);
                        if(status != PackageManager.PERMISSION_GRANTED){
                            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.CAMERA)){

                                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CAMERA},29);

                            }else{

                                ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.CAMERA},29);


                            }
                            // False means the dialog is showing and the answer arrives later
                            // through the activity callback.
                            return false;
                        }else{

                            return true;
                        }

                    }

                }
                return true;

            }
        }catch (PackageManager.NameNotFoundException e){
            // A failed package lookup is only printed, and control falls through to return true.
            e.printStackTrace();

        }
        return true;
    }


    /**
     * Read and write storage are checked as a pair. If either is missing, both are requested in
     * one dialog and false is returned, so granting only one still leads to a new request for
     * both.
     */
    public boolean requestStoragePermissions(){
        new AppConstants();
        int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED
            || WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.READ_EXTERNAL_STORAGE)){

                ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},28);

            }else{

                ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},28);
            }
        }else{
            return true;
        }
        return false;
    }


    /**
     * Creates a Toast, so it must be called on a thread with a Looper, normally the UI thread.
     */
    public void showPermissionToast(){
        Toast.makeText(context, StringUtils.permissionMessage,Toast.LENGTH_SHORT).show();

    }
}
