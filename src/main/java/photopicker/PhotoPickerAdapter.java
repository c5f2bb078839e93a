/*
 * Drives a photo-picking grid: when options.F() is true, position 0 is a camera cell and every
 * later position shows one Uri from options.v(); otherwise every position is a photo. The adapter
 * keeps no lists of its own: the photo Uris come from options.v() and the chosen ones from
 * options.w(), so each count and bind reads their current contents. Tapping a photo's button runs
 * toggleSelection, which applies a count check and a megabyte check before adding, sets the label
 * and animation, and passes the new selection size to picker.q. addPhoto inserts a Uri at the
 * front and rebinds all cells.
 */
package photopicker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.j0_2;
import androidx.recyclerview.widget.RecyclerView;

import cg.b_2;
import cg.d_2;
import cg.e_2;
import cg.f_2;

import com.google.android.material.snackbar.Snackbar;
import com.sangcomz.fishbun.util.RadioWithTextButton;

import java.io.InputStream;
import java.util.ArrayList;

public class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private com.sangcomz.fishbun.ui.picker.a_2 picker;
    private String cameraTitle;
    private b_2 options;
    private Context context;
    /**
     * animateSelection calls this directly after an animated deselect, so it must be set through
     * setAnimationEndListener before a selected photo is tapped again.
     */
    private AnimationEndListener listener;

    @Override
    public int getItemCount() {
        // A null options.v() counts as no photos. Example: five Uris give 6 cells when options.F()
        // is true and 5 when false; a null list gives 1 and 0.
        int count = options.v() == null ? 0 : options.v().size();
        // One extra cell for the camera button.
        if (options.F()) {
            count++;
            return count;

        } else {

            return options.v() == null ? 0 : count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && options.F()) {
            // Integer.MIN_VALUE marks the camera cell; the default type from super is 0, so the
            // two never collide, and onCreateViewHolder switches on this value.
            return Integer.MIN_VALUE;
        }

        return super.getItemViewType(position);
    }

    public void addPhoto(Uri uri) {
        // Copies the current options.v() entries (none if it is null) into a fresh list with the
        // new Uri at index 0, so with a camera cell the photo lands at position 1 and every other
        // photo shifts one place.
        ArrayList<Uri> uris = new ArrayList<>();

        if (options.v() != null) {
            uris.addAll(options.v());
        }

        uris.add(0, uri);
        options.K(uris);
        // Every cell is rebound because all photo positions have moved by one.
        notifyDataSetChanged();
        picker.m(uri);
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public PhotoPickerAdapter(com.sangcomz.fishbun.ui.picker.a_2 picker, String title, Context context) {
        this.picker = picker;
        this.cameraTitle = title;
        options = b_2.n();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Camera cells inflate layout f_2.f and photo cells f_2.g; any view type other than
        // Integer.MIN_VALUE takes the photo branch.
        if (viewType == Integer.MIN_VALUE) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(f_2.f, parent, false);

            return new CameraViewHolder(view);

        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(f_2.g, parent, false);

            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CameraViewHolder) {
            final CameraViewHolder cameraHolder = (CameraViewHolder) holder;
            // The listener is reattached on each bind; it calls picker.r only when picker.c()
            // returns true, and it casts the cell's context to Activity, so the grid must be
            // hosted with an Activity context.
            cameraHolder.cameraContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (picker.c()){
                                picker.r(
                                        (Activity) cameraHolder.cameraContainer.getContext(),
                                        cameraTitle
                                );
                            }
                        }
                    }
            );
        }

        if (holder instanceof PhotoViewHolder) {
            // Photo positions shift back by one when the camera cell occupies position 0, e.g.
            // position 3 reads options.v().get(2).
            int index = options.F() ? position - 1 : position;

            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            final Uri uri = options.v().get(index);
            Context context = photoHolder.root.getContext();

            photoHolder.root.setTag(uri);
            photoHolder.selectButton.d();
            photoHolder.selectButton.setCircleColor(options.d());
            photoHolder.selectButton.setTextColor(options.e());
            photoHolder.selectButton.setStrokeColor(options.f());

            // The label number is the Uri's 1-based place in options.w(), so the third photo
            // chosen shows 3 wherever it sits in the grid; -1 means it is not selected.
            int selectedIndex = options.w().indexOf(uri);
            bindSelection(selectedIndex, photoHolder);

            // Thumbnails load through b_2.n().m() only when both the Uri and the thumbnail view
            // are non-null.
            if (uri != null && photoHolder.thumbnail != null) {
                b_2.n().m().b(photoHolder.thumbnail, uri);
            }

            photoHolder.selectButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this bind's uri and root view; when the cell
                            // is recycled the next bind replaces it.
                            toggleSelection(photoHolder.root, uri);
                        }
                    }
            );
        }
    }

    private void toggleSelection(View root, Uri uri) {
        // options.w() is changed in place, so later binds of any cell see the updated selection.
        ArrayList<Uri> selectPhotos = options.w();

        boolean isSelected = selectPhotos.contains(uri);

        // Adding is refused once the selected count equals options.o(): e.g. with o() at 3 and
        // three selected, tapping a fourth photo calls the Snackbar with options.r() and returns
        // before picker.q, while tapping a selected one still removes it.
        if (options.o() == selectPhotos.size() && !isSelected) {
            Snackbar.X(root, options.r(), Snackbar.LENGTH_SHORT).N();
            return;
        }

        ImageView thumbnail = (ImageView) root.findViewById(e_2.h);
        RadioWithTextButton selectImage = (RadioWithTextButton) root.findViewById(e_2.e);

        if (isSelected) {
            // Removing shifts later entries down, so other selected photos' numbers change; this
            // method updates only this cell, and the animated deselect ends by calling
            // listener.onAnimationEnd.
            selectPhotos.remove(uri);
            selectImage.d();
            animateSelection(thumbnail, false, true);
        } else {

            long fileSizeInt = 0;
            try (InputStream sizeImg = context.getContentResolver().openInputStream(uri)) {
                // The size is counted by reading the opened stream to its end. If opening or
                // reading throws, it keeps the bytes counted so far for the size check.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = sizeImg.read(buffer)) != -1) {
                    fileSizeInt += read;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: 3,145,728 bytes gives 3.0; the photo is rejected only when this is strictly
            // greater than options.p(), so a file exactly at p() is accepted.
            final float fileInMb = ((float)fileSizeInt / (1024*1024));
            if(fileInMb>options.p()) {

                // A rejected photo leaves selectPhotos unchanged, but picker.q below is still
                // called with the same size.
                Toast.makeText(context,options.q() + " " + options.p() + "Mb !",Toast.LENGTH_LONG).show();
            } else {

                animateSelection(thumbnail, true, true);
                selectPhotos.add(uri);

                // When options.D() is true, reaching exactly options.o() selections with this add
                // calls picker.f().
                if (options.D() && options.o() == selectPhotos.size()) {
                    picker.f();
                }

                // The label is the new size, which is this Uri's last place in options.w(),
                // matching the 1-based numbering bindSelection uses.
                setSelectionLabel(selectImage, String.valueOf(selectPhotos.size()));
            }
        }
        // Reached after a removal, an add or a size rejection, but not after the count-limit
        // return above.
        picker.q(selectPhotos.size());
    }

    private void bindSelection(int selectedIndex, PhotoViewHolder holder) {
        if (selectedIndex != -1) {
            animateSelection(holder.thumbnail, true, false);
            setSelectionLabel(holder.selectButton, String.valueOf(selectedIndex + 1));
        } else {
            animateSelection(holder.thumbnail, false, false);
        }
    }

    public void setSelectionLabel(RadioWithTextButton selectImage,
            String selectedIndexText) {

        // When options.o() is 1 the button shows drawable d_2.a instead of a number.
        if (options.o() == 1) {
            selectImage.setDrawable(androidx.core.content.a_2.e(selectImage.getContext(), d_2.a));

        } else {
            selectImage.setText(selectedIndexText);
        }
    }

    private void animateSelection(final View view, final boolean isSelected,
            final boolean animate) {

        // Taps pass a duration of 200 and binds pass 0.
        int duration = animate ? 200 : 0;

        // The same factor goes to both g and h: 0.8 when selected and 1 otherwise, so an
        // unselected bind resets a recycled thumbnail.
        final float scale = isSelected ? 0.8f : 1f;

        j0_2.d(view)
                .i(duration)
                .r(
                        new Runnable() {
                            @Override
                            public void run() {

                            }
                        }
                )
                .g(scale)
                .h(scale)
                .q(
                        new Runnable() {
                            @Override
                            public void run() {

                                // Only an animated deselect reaches the listener: binds pass
                                // animate as false, and toggleSelection passes isSelected as false
                                // only when removing.
                                if(animate && !isSelected) {
                                    listener.onAnimationEnd();
                                }
                            }
                        }
                ).o();
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cameraContainer;

        public CameraViewHolder(View itemView) {
            super(itemView);
            cameraContainer = (RelativeLayout) itemView.findViewById(e_2.m);
        }
    }

    public void updateSelectionState(ImageView thumbnail,
            RadioWithTextButton selectButton,
            String selectedIndexText, boolean isSelected
    ) {

        // Unlike bindSelection, the unselected branch only calls d() on the button and leaves the
        // thumbnail's scale as it is; a selected thumbnail is set with duration 0.
        if (isSelected) {
            animateSelection(thumbnail, isSelected, false);
            if (options.o() == 1) {
                selectButton.setDrawable(androidx.core.content.a_2.e(selectButton.getContext(), d_2.a));
            } else {
                selectButton.setText(selectedIndexText);
            }
        } else {
            selectButton.d();
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View root;
        RadioWithTextButton selectButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            thumbnail = (ImageView) itemView.findViewById(e_2.h);
            selectButton = (RadioWithTextButton) itemView.findViewById(e_2.e);
        }
    }
}
