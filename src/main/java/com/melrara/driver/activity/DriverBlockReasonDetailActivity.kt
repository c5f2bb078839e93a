/*
 * Shows why a driver's account is blocked and can load the complaint configuration to open the
 * reactivation help flow. onCreate fills the title and description from intent extras and wires
 * three buttons. reactivateAccount shows a progress dialog and passes a ReactivationCallback to
 * ComplaintRepository. On success the callback stores the upload limit. If it finds the matching
 * section in the category tree, it saves that section's settings to the "KEY" shared preferences
 * and then starts HelpCenterStepThreeActivity.
 */
package com.melrara.driver.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import app.api.ComplaintRepository
import app.callback.Callback
import com.google.gson.Gson
import app.prefs.SessionCache
import com.melrara.driver.activity.helpcenter.HelpCenterStepThreeActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.RouteSummary
import model.DeliveryOrderGroup
import model.DeliverySection

class DriverBlockReasonDetailActivity : AppCompatActivity() {

    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var reActivationButton: CardView
    private lateinit var goBackButton: CardView
    private lateinit var closeButton: ImageView
    /**
     * Set to this activity so the nested callback can reach a Context through activity.context.
     */
    private lateinit var context: Context

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_block_reason_detail)

        // Initialize views
        title = findViewById(R.id.titleTextView)
        description = findViewById(R.id.descriptionTextView)
        reActivationButton = findViewById(R.id.reactivateButton)
        goBackButton = findViewById(R.id.goBackButton)
        closeButton = findViewById(R.id.menu_iv)
        context = this

        // Extract intent data
        intent?.let {
            // getStringExtra gives null for a missing extra, and calling toString on that null
            // yields the text "null", which the view then shows.
            title.text = it.getStringExtra("title").toString()
            description.text = it.getStringExtra("description").toString()
        }

        // Button Click Listeners
        reActivationButton.setOnClickListener { reactivateAccount() }
        goBackButton.setOnClickListener { finish() }
        closeButton.setOnClickListener { finish() }
    }

    private fun reactivateAccount() {
        // The dialog is indeterminate and stays up until a callback handler dismisses it.
        val progressDialog = ProgressDialog.show(context, "", "Loading...", true)
        ComplaintRepository(context).fetchConfig(ReactivationCallback(progressDialog, this))
    }

    /**
     * The class is nested, not inner, so it reaches the activity only through the reference passed
     * in.
     */
    class ReactivationCallback(
        private val dialog: ProgressDialog,
        private val activity: DriverBlockReasonDetailActivity
    ) : Callback<RouteSummary> {

        override fun onSuccess(complaintConfigurationResponse: RouteSummary) {
            val sharedPref = activity.getSharedPreferences("KEY", MODE_PRIVATE)
            val editor = sharedPref.edit()
            // The limit is stored before the tree search, so it is saved even when no section
            // matches.
            editor.putFloat("max_upload_size", complaintConfigurationResponse.amount)
            editor.commit()

            val driverStatusCode = SessionCache.getString("driver_status_code", activity)
            // A driver status code of "PD" selects section 124, and any other value selects 123.
            val sectionType = if (driverStatusCode == "PD") 124 else 123

            val categories: List<DeliveryOrderGroup> = complaintConfigurationResponse.items

            // Walks category 17, then its subcategory 14, then the section whose id equals
            // sectionType. If nothing matches, this handler neither dismisses the dialog nor
            // navigates.
            categories.forEach { category ->
                if (category.id == 17) {
                    val subCategories: List<DeliverySection> = category.items
                    subCategories.forEach { subCategory ->
                        if (subCategory.id == 14) {
                            val sections = subCategory.sections
                            sections.forEach { section ->
                                if (section.id == sectionType) {
                                    // This is the same "KEY" preferences file used for the upload
                                    // size. The item and tag lists are stored as Gson JSON
                                    // strings, and the form and chat settings are stored as given.
                                    val complaintPref = activity.getSharedPreferences("KEY", MODE_PRIVATE)
                                    val complaintEditor = complaintPref.edit()
                                    val jsonParser = Gson()

                                    complaintEditor.putString("faq_list", jsonParser.toJson(section.items))
                                    complaintEditor.putString("sub_category_issue_name", section.title)
                                    complaintEditor.putInt("sub_category_issue_id", section.id)
                                    complaintEditor.putString("sub_category_issue_content_types", jsonParser.toJson(section.tags))
                                    complaintEditor.putString("cms_form_properties", section.formConfig)
                                    Log.i("Complaint", "form properties" + section.formConfig)
                                    complaintEditor.putString("cms_chat_setting", section.shareSettings)
                                    // commit writes synchronously, so the values are saved before
                                    // the next screen is started.
                                    complaintEditor.commit()

                                    dialog.dismiss()

                                    val intent = Intent(activity.context, HelpCenterStepThreeActivity::class.java)
                                    intent.putExtra("from", "HOME")
                                    activity.startActivity(intent)
                                    activity.finish()
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onError(message: String) {
            dialog.dismiss()

            // The literal "No Data" is replaced by the localized no_data string, and any other
            // message is shown as received.
            val toastText = if (message == "No Data") {
                activity.resources.getString(R.string.no_data)
            } else {
                message
            }

            Toast.makeText(activity.context, toastText, Toast.LENGTH_SHORT).show()
        }

        /**
         * Ends the session locally: disconnects MQTT, clears the session cache, then opens the
         * launch screen and closes this one.
         */
        override fun onSessionEnded() {
            dialog.dismiss()
            MqttManager.disconnect(activity.context)
            SessionCache.clearAll(activity.context)

            activity.startActivity(LaunchActivity.createIntent(activity.context))
            activity.finish()
        }

        override fun onFinish() {
            dialog.dismiss()
        }

        override fun onComplete() {
            // No action needed
        }
    }
}
