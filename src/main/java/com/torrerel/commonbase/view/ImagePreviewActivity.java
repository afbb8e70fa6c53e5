/*
 * An activity that shows the image messages of one conversation as swipeable full-screen pages,
 * starting at the message passed in the intent. onCreate asks the chat client for up to ten image
 * messages on each side of that message. The first FRONT reply builds the list ending in the
 * opened image and attaches the adapter; later replies add batches at the front or back. Swiping
 * to the first or last page requests another batch in that direction. Each page loads its full
 * image through the shared image loader, showing the thumbnail and a percentage until it is done.
 * A completed load may mark a received self-destructing message as read. A long press offers to
 * copy the image into the gallery, and a tap closes the activity.
 */
package com.torrerel.commonbase.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.ToastUtils;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.plugin.image.HackyViewPager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.destruct.MessageBufferPool;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.ImageMessage;
import io.rong.subscaleview.ImageSource;
import io.rong.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the long-click listener so each page's photo view can report long presses back to
 * this activity.
 */
public class ImagePreviewActivity extends AppCompatActivity implements View.OnLongClickListener {
    private static final String TAG = "ImagePreviewActivity";

    private Message message;
    private ImageMessage imageMessage;
    private Conversation.ConversationType conversationType;
    private int messageId;
    private String targetId = null;
    private HackyViewPager viewPager;
    /**
     * Tracks the visible page so that a long press acts on the image the user is looking at.
     */
    private int currentPosition = 0;
    private PreviewPagerAdapter adapter;
    /**
     * Set to true in onCreate and cleared by the first FRONT reply. While true, handleMessages and
     * addItems treat that reply as the one that builds the initial list.
     */
    private boolean firstLoad = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Page views carry their position as their view id. The selected page is found by that id
        // and its image is loaded or refreshed.
        @Override
        public void onPageSelected(int position) {
            RLog.i(TAG, "onPageSelected. position:" + position);
            currentPosition = position;
            View view = viewPager.findViewById(position);
            if (view != null) {
                adapter.loadImage(position, view);
            }

            // Reaching the last page asks for later messages and reaching the first asks for
            // earlier ones, each anchored on that page's message. With one page, position 0 is
            // also the last, so only the BEHIND request is made.
            if (position == adapter.getCount() - 1) {
                loadHistory(adapter.getItem(position).getMessage().getMessageId(), RongCommonDefine.GetMessageDirection.BEHIND);
            } else if (position == 0) {
                loadHistory(adapter.getItem(position).getMessage().getMessageId(), RongCommonDefine.GetMessageDirection.FRONT);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.rc_fr_photo);
        // The intent must carry a Message under the key message, and its content must be an
        // ImageMessage for the cast to work.
        message = getIntent().getParcelableExtra("message");
        imageMessage = (ImageMessage) message.getContent();
        conversationType = message.getConversationType();
        messageId = message.getMessageId();
        targetId = message.getTargetId();
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new PreviewPagerAdapter();

        firstLoad = true;
        // The two requests complete asynchronously and in either order. The adapter is attached to
        // the pager only in the FRONT reply.
        loadHistory(messageId, RongCommonDefine.GetMessageDirection.FRONT);
        loadHistory(messageId, RongCommonDefine.GetMessageDirection.BEHIND);
    }

    private void loadHistory(int messageId, final RongCommonDefine.GetMessageDirection direction) {
        // Without a conversation type or target there is nothing to query, so no pages are ever
        // added.
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        // Only RC:ImgMsg messages are requested, ten at a time, on the side of messageId given by
        // direction. An error is handled like an empty result.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, "RC:ImgMsg", messageId, 10, direction, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleMessages((List<Message>) result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                handleMessages(null);
            }

            public void handleMessages(List<Message> messages) {
                ArrayList<PreviewItem> items = new ArrayList<>();
                if (messages != null) {
                    // FRONT results are reversed before filtering. The adapter then puts them, as
                    // a block, ahead of the items it already holds.
                    if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                        Collections.reverse(messages);
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        Message item = messages.get(i);
                        MessageContent content = item.getContent();
                        if (content instanceof ImageMessage) {
                            ImageMessage itemImage = (ImageMessage) content;
                            Uri displayUri;
                            // A local copy is preferred over the remote address, so images already
                            // on the device are not downloaded again.
                            if (itemImage.getLocalUri() == null) {
                                displayUri = itemImage.getRemoteUri();
                            } else {
                                displayUri = itemImage.getLocalUri();
                            }
                            // Items without both URIs are dropped, because loadImage refuses to
                            // load them.
                            if (itemImage.getThumUri() == null || displayUri == null)
                                continue;
                            items.add(new PreviewItem(item, itemImage.getThumUri(), displayUri));
                        }
                    }
                }

                // The first FRONT reply always appends the opened message, even when the query
                // failed or found nothing. The opened image is therefore at the end of the list,
                // and the pager can open on it.
                if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && firstLoad) {
                    items.add(new PreviewItem(message, imageMessage.getThumUri(), imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri()));
                    firstLoad = false;
                    adapter.addItems(items, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
                    viewPager.setAdapter(adapter);
                    // After any items from an earlier BEHIND reply have been placed behind this
                    // list, index items.size() - 1 is still the opened image. For example, 4
                    // earlier images plus the opened one select index 4.
                    viewPager.setCurrentItem(items.size() - 1);
                    currentPosition = items.size() - 1;
                } else if (items.size() > 0) {
                    adapter.addItems(items, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
                    adapter.notifyDataSetChanged();
                    // When a FRONT batch of n items is inserted ahead of the current pages, the
                    // page that was at index 0 moves to n. Selecting n keeps the same image on
                    // screen. BEHIND batches go at the end and need no move.
                    if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                        viewPager.setCurrentItem(items.size());
                        currentPosition = items.size();
                    }
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // currentPosition comes from the page change listener or the initial selection, so it
        // should be a valid index into the adapter.
        PreviewItem itemAt = adapter.getItemAt(currentPosition);
        if (itemAt != null) {
            final Uri thumbUri = itemAt.getThumbUri();
            final Uri imageUri = itemAt.getImageUri();

            // onPictureLongClick is a hook that subclasses can override. Returning true consumes
            // the press and skips the built-in save dialog.
            if (onPictureLongClick(v, thumbUri, imageUri)) {
                return true;
            } else {
                final File imageFile;
                if (imageUri == null) {
                    return false;
                }
                // Remote images are read from the image loader's disk cache, which holds a file
                // only after the image has been downloaded. Any other scheme is treated as a file
                // path.
                if (imageUri.getScheme().startsWith("http") || imageUri.getScheme().startsWith("https")) {
                    imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri.toString());
                } else {
                    imageFile = new File(imageUri.getPath());
                }

                OptionsPopupDialog.newInstance(this, new String[]{getString(R.string.rc_save_picture)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // When the permission check returns false, saving stops here; the user
                            // has to choose the option again.
                            if (!PermissionCheckUtil.requestPermissions(ImagePreviewActivity.this, permissions)) {
                                return;
                            }
                            String downloadFilePath = RongUtils.getImageSavePath(ImagePreviewActivity.this);
                            if (imageFile != null && imageFile.exists()) {
                                // The copy is named after the current time in milliseconds with a
                                // jpg extension, so repeated saves do not reuse a name.
                                String destFileName = System.currentTimeMillis() + ".jpg";
                                File file = FileUtils.copyFile(imageFile, downloadFilePath + File.separator, destFileName);

                                // The copied file is announced both through a media scan and a
                                // scan broadcast. In addition, the source file is inserted into
                                // the MediaStore under the same name, so it can appear in the
                                // gallery.
                                MediaScannerConnection.scanFile(ImagePreviewActivity.this, new String[]{downloadFilePath + File.separator + destFileName}, null, null);
                                try {
                                    MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), destFileName, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ImagePreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                                Toast.makeText(ImagePreviewActivity.this, ImagePreviewActivity.this.getString(R.string.rc_save_picture_at), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ImagePreviewActivity.this, ImagePreviewActivity.this.getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
            }
        }
        return true;
    }

    /**
     * The default returns false, so the built-in save dialog is used.
     */
    public boolean onPictureLongClick(View v, Uri thumbUri, Uri imageUri) {
        return false;
    }

    /**
     * Pairs a message with the two addresses loadImage needs: a thumbnail shown while loading and
     * the full image to fetch.
     */
    private class PreviewItem {
        private Message message;
        private Uri thumbUri;
        private Uri imageUri;

        PreviewItem(Message message, Uri thumbUri, Uri imageUri) {
            this.message = message;
            this.thumbUri = thumbUri;
            this.imageUri = imageUri;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        public Uri getThumbUri() {
            return thumbUri;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Holds the pager's items in display order and builds a new page view for each instantiated
     * position. The page's position is stored as its view id, so other code can find it through
     * the pager.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        private ArrayList<PreviewItem> items = new ArrayList<>();

        private View createPageView(Context context, PreviewItem item) {
            View view = LayoutInflater.from(context).inflate(R.layout.rc_fr_image, null);
            ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder holder = new ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder();
            holder.progressBar = (ProgressBar) view.findViewById(R.id.rc_progress);
            holder.progressText = (TextView) view.findViewById(R.id.rc_txt);
            holder.photoView = (SubsamplingScaleImageView) view.findViewById(R.id.rc_photoView);
            holder.countDownView = (TextView) view.findViewById(R.id.rc_count_down);

            holder.photoView.setOnLongClickListener(ImagePreviewActivity.this);
            holder.photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            view.setTag(holder);
            return view;
        }

        /**
         * before selects insertion at the front. Batches that arrive while firstLoad is still set
         * are dropped unless the list is empty. A batch is also dropped when its first message is
         * already present, which keeps repeated edge requests from adding the same images twice.
         */
        public void addItems(ArrayList<PreviewItem> items, boolean before) {
            if (items == null || items.size() == 0) {
                return;
            }
            // Whichever reply arrives first fills the empty list as-is. A BEHIND batch received
            // before the first FRONT reply is therefore kept, and the opened image is later
            // inserted ahead of it.
            if (this.items.size() == 0) {
                this.items.addAll(items);
            } else if (before && !firstLoad && !containsMessage(items.get(0).getMessage().getMessageId())) {
                ArrayList<PreviewItem> oldItems = new ArrayList<>();
                oldItems.addAll(this.items);
                this.items.clear();
                this.items.addAll(items);
                this.items.addAll(this.items.size(), oldItems);
            } else if (!firstLoad && !containsMessage(items.get(0).getMessage().getMessageId())) {
                this.items.addAll(this.items.size(), items);
            }
        }

        private boolean containsMessage(int messageId) {
            for (ImagePreviewActivity.PreviewItem item : items) {
                if (item.getMessage().getMessageId() == messageId) {
                    return true;
                }
            }
            return false;
        }

        public PreviewItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. This is
            // needed because inserting at the front shifts every position and view id.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RLog.i(TAG, "instantiateItem." + "position:" + position);
            View view = createPageView(container.getContext(), items.get(position));
            loadImage(position, view);
            // The id is the position at creation time. Lookups by id in onPageSelected and
            // onLoadingComplete find this page through it.
            view.setId(position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RLog.i(TAG, "destroyItem." + "position:" + position);
            container.removeView((View) object);
        }

        /**
         * Loads the full image into the page's photo view, using the disk cache when it can. The
         * same view may be loaded again by onPageSelected or by a finished download, and the uri
         * comparison below avoids resetting an image that is already shown.
         */
        private void loadImage(final int position, final View view) {
            final ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder holder = (ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder) view.getTag();
            final Uri imageUri = items.get(position).getImageUri();
            final Uri thumbUri = items.get(position).getThumbUri();

            if (imageUri == null || thumbUri == null) {
                RLog.e(TAG, "large uri and thumbnail uri of the image should not be null.");
                return;
            }

            // A cached file on disk means the image was downloaded or loaded before. It is shown
            // straight from the file, with no loader call and no progress display.
            final File file = ImageLoader.getInstance().getDiskCache().get(imageUri.toString());

            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);
                if(!uri.equals(holder.photoView.getUri())) {
                    holder.photoView.setImage(ImageSource.uri(uri));
                }
                return;
            }

            // Unscaled RGB_565 decoding keeps full resolution at half the memory of ARGB_8888.
            // This format has no alpha channel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().loadImage(imageUri.toString(), null, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The thumbnail is shown as soon as loading starts, so the page is not blank
                    // while the full image downloads.
                    holder.photoView.setImage(ImageSource.uri(thumbUri));
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressText.setText("0%");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    ToastUtils.showToast("网络错误，加载图片失败");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A receive-side self-destructing image counts as read only once its full
                    // image has been loaded. After marking it, the countdown view is shown.
                    markDestructRead(items.get(position).getMessage());
                    updateCountDown(position, holder);

                    holder.progressText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                    Uri targetUri = null;
                    if (file != null) {
                        targetUri = Uri.fromFile(file);
                    }
                    holder.photoView.setBitmapAndFileUri(loadedImage,targetUri);
                    // If the page at this position was rebuilt while the download ran, for example
                    // after notifyDataSetChanged, its holder differs from the one captured here.
                    // The new page is then loaded again, and this time it hits the disk cache.
                    View pageView = viewPager.findViewById(position);
                    if (pageView != null) {
                        ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder tmp = (ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder) pageView.getTag();
                        if (tmp != holder) {
                            tmp.progressText.setVisibility(View.GONE);
                            tmp.progressBar.setVisibility(View.GONE);
                            loadImage(position, pageView);
                        }
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // The percentage is integer arithmetic. For example, 512 of 2048 bytes gives
                    // 51200 / 2048 = 25%.
                    holder.progressText.setText(current * 100 / total + "%");
                    if (current == total) {
                        holder.progressText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Runs right after the asynchronous request starts, so the countdown shows the current
            // read state without waiting for the download.
            updateCountDown(position, holder);
        }

        private void markDestructRead(Message message) {
            MessageContent content = message.getContent();
            // Only received self-destructing messages that are unread and have a server uid
            // qualify. The read time is set on the message as well, so a second load finds it
            // above zero and skips this block.
            if (content.isDestruct()
                    && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && message.getReadTime() <= 0
                    && !TextUtils.isEmpty(message.getUId())) {
                long time = System.currentTimeMillis();
                RongIMClient.getInstance().setMessageReadTime(message.getMessageId(), time, null);
                message.setReadTime(time);
                DestructionCmdMessage cmdMsg = new DestructionCmdMessage();
                cmdMsg.addBurnMessageUId(message.getUId());
                // A destruction command for this uid is queued through the buffer pool, and the
                // updated message is posted on the event bus for other listeners.
                MessageBufferPool.getInstance().putMessageInBuffer(Message.obtain(message.getTargetId(), message.getConversationType(), cmdMsg));
                EventBus.getDefault().post(message);
            }
        }

        private void updateCountDown(int position, ImagePreviewActivity.PreviewPagerAdapter.PageViewHolder holder) {
            Message message = items.get(position).message;
            // The countdown view is visible only for self-destructing messages that already have a
            // read time. In every other case it is hidden, which also clears the view's earlier
            // state.
            if (message.getContent().isDestruct()
                    && message.getReadTime() > 0) {
                holder.countDownView.setVisibility(View.VISIBLE);
            } else {
                holder.countDownView.setVisibility(View.GONE);
            }
        }

        public PreviewItem getItemAt(int index) {
            return items.get(index);
        }

        public class PageViewHolder {
            ProgressBar progressBar;
            TextView progressText;
            TextView countDownView;
            SubsamplingScaleImageView photoView;
        }
    }
}
