/*
 * Shows the sub-categories of the category chosen on the help-center home screen, reading both the
 * category name and the sub-category list from the "KEY" preferences. HelpCenterHomeActivity wrote
 * those values just before starting this screen. Tapping a sub-category stores its issue list and
 * name under two more keys and opens HelpCenterStepTwoActivity, which works the same way. Back
 * starts a new home screen, which reloads its data from the network, and finishes this one.
 */
package com.melrara.driver.activity.helpcenter;

import com.google.gson.Gson;
import app.typeref.TypeReference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import model.DeliverySection;

import java.util.List;

public class HelpCenterStepOneActivity extends BaseActivity {

    ImageView goBackButton;
    RecyclerView subCategoriesRecycler;
    private TextView categoryNameView;
    private Context context;
    private String categoryName;
    private List<DeliverySection> subCategories;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_step_one);
        context = this;

        SharedPreferences sharedPreferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        // Falls back to the default when the home screen has not stored a category name.
        categoryName = sharedPreferences.getString("category_name", "");
        // The anonymous TypeReference subclass supplies the generic List<DeliverySection> type to
        // Gson, so the JSON array is rebuilt as DeliverySection elements.
        subCategories = new Gson().fromJson(sharedPreferences.getString("sub_category_list", ""), new TypeReference<List<DeliverySection>>() {

        }.getType());
        categoryNameView = findViewById(R.id.category_name_tv);
        categoryNameView.setText(categoryName);

        subCategoriesRecycler = findViewById(R.id.sub_category_rv);
        // The adapter keeps a reference to this list and reads it on every bind and click.
        SubCategoryAdapter adapter = new SubCategoryAdapter(subCategories);
        subCategoriesRecycler.setAdapter(adapter);

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh home activity rather than returning to the existing one, and that
                // activity runs its full network load again.
                Intent intent = new Intent(HelpCenterStepOneActivity.this, HelpCenterHomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Keeps its own reference to the list it was given; this shadows the activity field of the
     * same name.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryHolder> {
        List<DeliverySection> subCategories;

        public SubCategoryAdapter(List<DeliverySection> sub) {
            subCategories = sub;
        }

        @Override
        public SubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_step_one_listitem, parent, false);
            return new SubCategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(SubCategoryHolder holder, int position) {
            DeliverySection subCategory = subCategories.get(position);
            holder.nameView.setText(subCategory.getName());
        }

        @Override
        public int getItemCount() {
            return subCategories.size();
        }

        public class SubCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameView;

            public SubCategoryHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name_tv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position indexes the list directly, because this list has no header
                // row.
                DeliverySection subCategory = subCategories.get(new Integer(getAdapterPosition()));
                SharedPreferences.Editor editor = getSharedPreferences("KEY", MODE_PRIVATE).edit();
                // Uses the same handoff through preferences as the home screen, under new keys for
                // the next step.
                editor.putString("sub_category_issue_list", new Gson().toJson(subCategory.getSections()));
                editor.putString("sub_category_name", subCategory.getName());
                editor.commit();

                // This activity is not finished here, so going back from the next step returns to
                // this list.
                Intent intent = new Intent(context, HelpCenterStepTwoActivity.class);
                startActivity(intent);
            }
        }
    }
}
