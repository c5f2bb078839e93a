/*
 * Runs a swipeable onboarding pager in which each page pairs an image with a text from the same
 * index. TabLayoutMediator keeps the tab strip in step with the pager, and a page callback shows
 * the back control only after the first page. The back and next buttons step one page at a time.
 * Stepping past the last page stores a preference flag and opens BankAccountsActivity. Stepping
 * back from the first page replaces this screen with FinanceSummaryActivity. The size of images
 * sets the page count and the bound used when stepping forward.
 */
package com.melrara.driver.activity.casa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity
import com.melrara.driver.nepal.R

class CasaIntroductionActivity : BaseActivity() {
    private lateinit var viewPager: ViewPager2
    private lateinit var dotsLayout: LinearLayout
    private lateinit var backFab: ImageView
    private lateinit var nextFab: ImageView
    private lateinit var goBackIv: ImageView;
    private lateinit var backLay: LinearLayout;

    /**
     * Its size is both the adapter's item count and the forward bound in goToNextPage, so
     * descriptions needs at least as many entries.
     */
    private val images = intArrayOf(
        R.drawable.image_casa_onboard1,
        R.drawable.image_casa_onboarding2
    )

    /**
     * Filled in onCreate, where string resources can be read; entry i is shown under images[i].
     */
    private lateinit var descriptions: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_casa_introduction)

        dotsLayout = findViewById(R.id.dots_lay)
        backFab = findViewById(R.id.back_fab)
        nextFab = findViewById(R.id.next_fab)
        backLay = findViewById(R.id.back_lay)
        descriptions = arrayOf(
            resources.getString(R.string.casa_onboarding_text1),
            resources.getString(R.string.casa_onboarding_text2)
        )

        viewPager = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.casa_pager_tab_layout)

        // The adapter gets the same two arrays, so page positions line up with the bounds checked
        // in goToNextPage and goToPreviousPage.
        viewPager.adapter = OnboardingAdapter(images, descriptions)

        // Hide the back button on the first page
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    backLay.visibility = View.GONE
                } else {
                    backLay.visibility = View.VISIBLE
                }
            }
        })

        // The empty lambda gives the tabs no text, so they serve only as page indicators; passing
        // true lets the tabs rebuild if the adapter's data changes.
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
        }.attach()

        backFab.setOnClickListener { goToPreviousPage() }
        nextFab.setOnClickListener { goToNextPage() }

        goBackIv = findViewById(R.id.go_back);
        // This control shares goToPreviousPage with backFab, so on the first page it also leaves
        // for the finance summary.
        goBackIv.setOnClickListener { goToPreviousPage() }


    }

    /**
     * With two images, next on page 0 gives 1, which is below 2, so the pager advances; on page 1
     * it gives 2, so the flag is stored and the bank accounts screen opens. This activity is not
     * finished here and stays beneath that screen.
     */
    private fun goToNextPage() {
        val nextPage = viewPager.currentItem + 1
        if (nextPage < images.size) {
            viewPager.currentItem = nextPage
        } else {
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            val sharedPref = applicationContext.getSharedPreferences("CASA_INTRO_KEY",Context.MODE_PRIVATE);
            val editor = sharedPref.edit();
            editor.putBoolean("add_bank_account_first_time_flag",false);
            editor.apply();

            val intent = Intent(this, BankAccountsActivity::class.java);
            startActivity(intent);


        }
    }

    /**
     * On page 1 previousPage is 0, so the pager moves back; on page 0 it is -1, so the else branch
     * runs.
     */
    private fun goToPreviousPage() {
        val previousPage = viewPager.currentItem - 1
        if (previousPage >= 0) {
            viewPager.currentItem = previousPage
        } else {
            // Leave the introduction for the finance summary
            val intent = Intent(this, FinanceSummaryActivity::class.java)
            startActivity(intent)
            finish()
        }
    }


    /**
     * Binds purely by position and keeps no state of its own; every position below images.size
     * must also be a valid index into descriptions.
     */
    private class OnboardingAdapter(
        private val images: IntArray,
        private val descriptions: Array<String>
    ) : RecyclerView.Adapter<OnboardingAdapter.PageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // attachToRoot is false because the RecyclerView attaches the view itself; parent is
            // still passed so the item's layout params resolve.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.casa_onboarding_item, parent, false)
            return PageViewHolder(view)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.image.setImageResource(images[position])
            holder.description.text = descriptions[position]
        }

        override fun getItemCount() = images.size

        /**
         * Looks the views up once, when the holder is created, so binding only sets their content.
         */
        private inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal val image: ImageView = itemView.findViewById(R.id.image_iv)
            internal val description: TextView = itemView.findViewById(R.id.des_tv)
        }
    }

}
