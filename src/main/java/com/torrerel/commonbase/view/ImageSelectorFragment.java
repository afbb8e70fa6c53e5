/*
 * Shows a grid of chosen image paths with a trailing add tile, lets the user pick images through
 * PhotoPicker, preview them through PhotoPreview and remove them, and reports the result. The
 * fragment's selectedPaths list is handed to PhotoAdapter as its paths, so both work on one list:
 * picker results, pending paths and removals from a close button all change it in place, followed
 * by a notify call and updateCountText. Picker and preview results come back through
 * onActivityResult, which replaces the list, filters it by maxFileSize and fires the callback
 * listener. Setters that touch views or the adapter need onCreateView to have run first.
 */
package com.torrerel.commonbase.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrerel.base.R;
import com.torrerel.commonbase.listener.ViewCallBackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

/**
 * 图片选择器碎片
 */
public class ImageSelectorFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView nameView;
    private TextView subtitleView;
    private TextView countView;
    private ImageSelectorFragment.PhotoAdapter adapter;
    /**
     * Shared by reference with the adapter as its paths list; it is only cleared and refilled in
     * place, never reassigned, so the adapter always sees the current selection.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private ConstraintLayout rootLayout;
    private OnListener listener;
    /**
     * Holds the list last passed to addPendingPaths; its entries are also copied to the front of
     * selectedPaths.
     */
    private List<String> pendingPaths = new ArrayList<>();

    /**
     * Set by setReverseLayout; when true, every change to the selection scrolls to the last
     * adapter position.
     */
    private boolean scrollToEnd = false;

    /**
     * Largest local file size in bytes accepted from a picker result; -1 turns the size check off.
     */
    long maxFileSize = -1L;

    /**
     * Told about the new selection after each picker or preview result; callbackCode is passed
     * back with it unchanged.
     */
    ViewCallBackListener<List<String>> callbackListener;
    int callbackCode;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_selector, container, false);
        // Detaches the view from any parent before returning it, since the fragment manager adds
        // the returned view to its own container.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        rootLayout = view.findViewById(R.id.cl_image_selector);
        recyclerView = view.findViewById(R.id.recyclerView);
        nameView = view.findViewById(R.id.tv_name);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        countView = view.findViewById(R.id.tv_count);

        // Needs the RecyclerView found above, so it must run after the lookups.
        initAdapter();
        return view;
    }

    public void setBackgroundTransparent() {
        rootLayout.setBackground(getResources().getDrawable(R.color.transparent));
    }

    private void initAdapter() {
        // Passes selectedPaths itself, not a copy, so the adapter and the fragment share one list.
        adapter = new ImageSelectorFragment.PhotoAdapter(getContext(), selectedPaths);
        // Default layout is a vertical grid of four columns; setReverseLayout may replace it.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker opened by the add tile and the preview opened by a photo tap return
        // here, each carrying the full new selection.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // The result replaces the old selection rather than adding to it; a missing intent or
            // extra leaves the list empty.
            selectedPaths.clear();
            if (photos != null) {
                if (maxFileSize == -1) {
                    selectedPaths.addAll(photos);
                } else {
                    // Entries containing "http" skip the size check; a local file is kept only if
                    // it exists and is at most maxFileSize bytes, so with a limit of 2097152 a 3
                    // MB photo is dropped without notice.
                    for (String s : photos) {
                        if (s.contains("http")) {
                            selectedPaths.add(s);
                        } else {
                            File file = new File(s);
                            if (file.exists() && file.length() <= maxFileSize) {
                                selectedPaths.add(s);
                            }
                        }
                    }
                }
            }
            // The adapter's list was changed in place, so a full refresh is needed.
            adapter.notifyDataSetChanged();
            if (scrollToEnd) {
                // Scrolls to the last adapter position, which is the add tile while one is shown.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            updateCountText();

            // Receives the live selectedPaths list, not a copy.
            if (callbackListener != null) {
                callbackListener.clickCallBack(selectedPaths, callbackCode);
            }
        }

    }

    public ArrayList<String> getSelectedPaths() {
        // Returns a shallow copy so callers cannot change the list the adapter draws from.
        return (ArrayList<String>) selectedPaths.clone();
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    private void updateCountText() {
        // Builds count over maximum, such as 3/9, with the count grey when nothing is selected and
        // green otherwise; the OnListener then gets the plain count.
        String colorLeft = adapter.getPaths().size() == 0 ? "<font color='#C3C3C3'>" : "<font color='#45bda1'>";
        String str = colorLeft + adapter.getPaths().size() + "</font>" + "/" + adapter.maxCount;
        countView.setText(Html.fromHtml(str));
        if (listener != null) {
            listener.onCountChanged(adapter.getPaths().size());
        }
    }

    /**
     * Writes the same text as updateCountText into a caller-supplied view, without notifying the
     * OnListener.
     */
    public void showCountIn(TextView countView) {
        String colorLeft = adapter.getPaths().size() == 0 ? "<font color='#C3C3C3'>" : "<font color='#45bda1'>";
        String str = colorLeft + adapter.getPaths().size() + "</font>" + "/" + adapter.maxCount;
        countView.setText(Html.fromHtml(str));
    }

    /**
     * Requires onCreateView to have run, since the adapter is created there; the count text is
     * refreshed to show the new maximum.
     */
    public void setMaxCount(int count) {
        adapter.setMaxCount(count);
        updateCountText();
    }

    public void setDeletable(boolean deletable) {
        // Only stores the flag; rows already bound keep their close-button visibility until they
        // are bound again.
        adapter.setDeletable(deletable);
    }

    public void setReverseLayout(boolean reverseLayout) {
        // Passing false only stops the auto-scroll; it does not bring back the grid if a reversed
        // layout was set earlier.
        scrollToEnd = reverseLayout;
        if (reverseLayout) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        }
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Inserts the given paths before the existing selection, then refreshes the grid and the
     * count; null or empty input does nothing. Unlike picker results, these paths are not checked
     * against maxFileSize.
     */
    public void addPendingPaths(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        pendingPaths = paths;
        selectedPaths.addAll(0, pendingPaths);
        adapter.notifyDataSetChanged();
        if (scrollToEnd) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        updateCountText();
    }

    /**
     * The name view is shown only for a non-empty name; call alone decides whether the count view
     * is shown.
     */
    public void setNameAndCountVisibility(String name, boolean call) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(name);
        } else {
            nameView.setVisibility(View.GONE);
        }
        if (call) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    public void setNameColor(int color) {
        nameView.setTextColor(color);
    }

    public void setNameTextSize(float textSize) {
        nameView.setTextSize(textSize);
    }

    public void makeNameBold() {
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setSubtitle(String subtitle) {
        // Any call makes the subtitle visible, even with an empty string.
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(subtitle);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setSubtitleTextSize(float textSize) {
        subtitleView.setTextSize(textSize);
    }

    public void setCallbackListener(ViewCallBackListener<List<String>> listener, int callbackCode) {
        this.callbackListener = listener;
        this.callbackCode = callbackCode;
    }

    /**
     * Draws one tile per path plus, while below maxCount, a trailing add tile. paths is the
     * fragment's selectedPaths, so removals made here are seen by the fragment and its count text.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private List<String> paths = new ArrayList<>();
        /**
         * Total tiles including the add tile; once paths reaches this size the add tile is no
         * longer shown.
         */
        public int maxCount = 9;
        private boolean deletable;

        public PhotoAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setMaxCount(int count) {
            this.maxCount = count;
        }


        @Override
        public ImageSelectorFragment.PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // View type 1 is the add tile and 2 a photo, as chosen by getItemViewType.
            switch (viewType) {
                case 1:
                    view = inflater.inflate(R.layout.image_select_item_add, parent, false);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.image_select_photo_item, parent, false);
                    break;
            }

            return new PhotoViewHolder(view);
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoView;
            private ImageView closeView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.iv_photo);
                closeView = itemView.findViewById(R.id.iv_close);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            if (getItemViewType(position) == 2) {
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time because the bound position goes stale
                        // after removals; NO_POSITION means the row is being removed or not yet
                        // laid out.
                        int current = holder.getAdapterPosition();
                        if (current == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Opens the preview on the whole selection at the tapped index; its result
                        // comes back through this fragment's onActivityResult.
                        PhotoPreview.builder()
                                .setPhotos(selectedPaths)
                                .setCurrentItem(current)
                                .start(context, ImageSelectorFragment.this);
                    }
                });
                holder.closeView.setVisibility(deletable ? View.VISIBLE : View.GONE);
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the bound position goes stale once earlier items are removed
                        int current = holder.getAdapterPosition();
                        if (current == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // With maxCount 9 and nine paths there are 9 tiles; after a removal there
                        // are 8 paths plus the add tile, still 9, so the slot at countBefore - 1
                        // is announced as inserted to match. Otherwise the count drops by one and
                        // the removal alone is enough.
                        int countBefore = adapter.getItemCount();
                        adapter.getPaths().remove(current);
                        adapter.notifyItemRemoved(current);
                        if (adapter.getItemCount() == countBefore) {
                            adapter.notifyItemInserted(countBefore - 1);
                        }
                        updateCountText();
                    }
                });

                // Glide requests below are made only when this check passes.
                final boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.photoView.getContext());

                final String path = paths.get(position);
                RequestOptions options = new RequestOptions();
                options.centerCrop().placeholder(R.drawable.default_image_loading).error(R.drawable.default_image_loading);
                // Paths starting with http load as URLs and anything else as a local file Uri;
                // both show the loading drawable while loading and on error, with a one-tenth-size
                // thumbnail first.
                if (path.startsWith("http")) {
                    if (canLoadImage) {
                        Glide.with(context)
                                .applyDefaultRequestOptions(options)
                                .load(path)
                                .thumbnail(0.1f)
                                .into(holder.photoView);
                    }
                } else {
                    Uri uri = Uri.fromFile(new File(path));
                    if (canLoadImage) {
                        Glide.with(context)
                                .applyDefaultRequestOptions(options)
                                .load(uri)
                                .thumbnail(0.1f)
                                .into(holder.photoView);

                    }
                }
            } else {
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker limited to maxCount with the current selection
                        // pre-checked; the returned list replaces the selection in
                        // onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(adapter.maxCount)
                                .setShowCamera(true)
                                .setPreviewEnabled(false)
                                .setSelected(selectedPaths)
                                .start(context, ImageSelectorFragment.this);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile, capped at maxCount: 3 paths with maxCount 9 give 4
            // items, 9 paths give 9 items and no add tile.
            int itemCount = paths.size() + 1;
            int value = (itemCount > maxCount) ? maxCount : itemCount;
            return value;
        }

        public List<String> getPaths() {
            return paths;
        }

        @Override
        public int getItemViewType(int position) {
            // The slot right after the last path is the add tile: with 3 paths, position 3 is type
            // 1 and positions 0 to 2 are type 2. When the paths fill maxCount, that position lies
            // past the item count, so every shown slot is a photo.
            if (position == paths.size() && position != maxCount) {
                return 1;
            } else {
                return 2;
            }
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }
    }


    public interface OnListener {
        void onCountChanged(int count);
    }

    /**
     * Turns touches on a RecyclerView into item clicks: an event is consumed and reported with the
     * child's layout position only when it lands on a child, a listener is set and the gesture
     * detector accepts it; otherwise it passes through.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener itemClickListener;
        GestureDetector gestureDetector;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(e)) {
                itemClickListener.onItemClick(childView, rv.getChildLayoutPosition(childView));
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }
}
