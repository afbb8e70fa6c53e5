/*
 * Shows a company's introduction tab. bindCompany takes a combined company and user model and
 * fills the description, name-card, licence, qualification and address views. It also builds a
 * company-search link and starts two requests, one for the user's latest photo post and one for
 * the latest video post. initView must run first: bindCompany stores the two models but returns
 * early while the description view is still null. Each response fills its preview card from its
 * first record, and both handlers write the shared totalCount field before using it in their own
 * title; onClick routes taps to image viewers, list screens or a web page.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.scrollablelayout.ScrollableHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.BaseRelativeLayout;
import com.torrerel.enterprise.base.widget.ExpandTextView;
import com.torrerel.enterprise.chitchat.ui.SelectImageActivity;
import com.torrerel.enterprise.users.model.CompanyModel;
import com.torrerel.enterprise.users.model.NewComPanyModel;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.users.model.NewUserModel;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.videos.ui.PLVideoTextureActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Description: 公司介绍页面
 */
public class NewIntroduceFragment extends BaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer, ExpandTextView.ExpandTextListener {

    private ScrollView scrollRoot;

    private ExpandTextView expandTextView;
    private TextView expandToggleText;
    private ImageView nameCardImage;
    private ImageView businessLicenseImage;
    private ImageView qualificationImage;
    private TextView qualificationText;
    /**
     * Stored by bindCompany before its view checks; onClick reads both, and its null checks make
     * taps before binding do nothing.
     */
    private CompanyModel companyModel;
    private NewUserModel userModel;

    private TextView albumTitle;
    private View photoInclude;
    private TextView photoTime;
    private TextView photoContent;

    private ImageView leftPhoto, rightPhoto;
    private LinearLayout photoImagesLayout;
    private View emptyPhotoView;
    private TextView imageNum;

    private BaseRelativeLayout videoLayout;
    private ImageView videoCover;
    private FrameLayout leftFrame, rightFrame;

    private TextView videoTitle;
    private TextView rightVideoView;
    private View videoInclude;
    private TextView videoTime;
    private TextView videoContent;

    private LinearLayout videosHintLayout;
    private TextView videosEmptyView;

    private TextView onePhotoText;
    private LinearLayout photoHintLayout;

    private TextView addressText;
    private View companyInfoLayout;


    /**
     * Whether the description is shown in full; the toggle in onClick flips it, bindCompany passes
     * it to setContent, and dispatchVisible overwrites it with the visibility flag.
     */
    private boolean expanded = false;
    /**
     * Written by both the photo and the video response just before each formats its own title, so
     * it holds the total of whichever response arrived last.
     */
    private long totalCount;

    private View gongshangHint;
    /**
     * Search page address built in bindCompany; stays null until then or if encoding throws, and
     * onClick opens it only when it is non-empty.
     */
    private String tianyanchaUrl;


    public static NewIntroduceFragment newInstance() {
        return new NewIntroduceFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Looks up every view and registers this fragment as the click listener for the tappable ones
     * and as the description's expand listener. The photo and video preview children are found
     * inside their include layouts because both includes reuse the id left_image_view.
     */
    @Override
    protected void initView() {
        super.initView();

        scrollRoot = (ScrollView) findView(R.id.sl_root);

        companyInfoLayout = findView(R.id.company_info_layout);

        expandTextView = (ExpandTextView) findView(R.id.content_info_view);

        expandToggleText = (TextView) findView(R.id.right_company_view);
        expandToggleText.setOnClickListener(this);

        expandTextView.setiExpandTextViewInterface(this);

        onePhotoText = (TextView) findView(R.id.one_photo_text);

        nameCardImage = (ImageView) findView(R.id.one_photo_image);
        nameCardImage.setOnClickListener(this);

        businessLicenseImage = (ImageView) findView(R.id.compay_photo_image);
        businessLicenseImage.setOnClickListener(this);

        qualificationImage = (ImageView) findView(R.id.outer_photo_image);
        qualificationImage.setOnClickListener(this);

        qualificationText = (TextView) findView(R.id.outer_photo_text);

        photoHintLayout = (LinearLayout) findView(R.id.photo_layout_hint);

        albumTitle = (TextView) findView(R.id.view_photo_view);
        photoInclude = findView(R.id.photo_view_include_layout);
        photoTime = photoInclude.findViewById(R.id.photo_time_view);
        photoContent = photoInclude.findViewById(R.id.photo_content_view);
        photoImagesLayout = photoInclude.findViewById(R.id.view_photo_layout);
        leftFrame = photoInclude.findViewById(R.id.left_framelayout);
        rightFrame = photoInclude.findViewById(R.id.right_framelayout);
        leftPhoto = photoInclude.findViewById(R.id.left_image_view);
        rightPhoto = photoInclude.findViewById(R.id.right_image_view);
        emptyPhotoView = findView(R.id.empty_photo_view);
        imageNum = photoInclude.findViewById(R.id.image_num);

        rightPhotoView = (TextView) findView(R.id.right_photo_view);
        rightPhotoView.setOnClickListener(this);

        videosHintLayout = (LinearLayout) findView(R.id.videos_layout_hint);

        videoTitle = (TextView) findView(R.id.view_videos_view);
        rightVideoView = (TextView) findView(R.id.right_videos_view);
        rightVideoView.setOnClickListener(this);

        videoInclude = findView(R.id.videos_view_include_layout);
        videoTime = videoInclude.findViewById(R.id.videos_time_view);
        videoContent = videoInclude.findViewById(R.id.videos_content_view);
        videoLayout = videoInclude.findViewById(R.id.view_videos_layout);
        videoCover = videoInclude.findViewById(R.id.left_image_view);

        videosEmptyView = (TextView) findView(R.id.videos_empty_view);
        addressText = (TextView) findView(R.id.address_hint_text);

        gongshangHint = findView(R.id.gongshang_hint_onclick);
        gongshangHint.setOnClickListener(this);
    }


    /**
     * Copies the company and user parts of the model into fields, fills the static views, builds
     * the search link, then starts the photo and video requests; a null model leaves everything
     * unchanged.
     */
    public void bindCompany(NewComPanyModel model) {
        if (model == null) {
            return;
        }
        // The models are kept even when the checks below stop early, so onClick can still use
        // them.
        companyModel = model.companyModel;
        userModel = model.newUserModel;

        // Still null if initView has not run, in which case no views are touched.
        if (expandTextView == null) {
            return;
        }

        if (companyModel == null) {
            return;
        }


        // loadPhotos and loadVideos call userModel.getId(), so nothing past here runs without a
        // user.
        if (userModel == null) {
            return;
        }

        // An empty or null description falls back to fixed placeholder text, so the text view
        // always gets content.
        String descriptionFull = !TextUtils.isEmpty(companyModel.getDescription()) ? companyModel.getDescription() : "该公司还没有填写简介";

        expandTextView.setContent(descriptionFull, 4, expanded, companyInfoLayout);

        // The toggle is shown only when the text view reports that the content can expand.
        if (!expandTextView.isExpandable()) {
            expandToggleText.setVisibility(View.GONE);
        } else {
            expandToggleText.setVisibility(View.VISIBLE);
        }

        // The name-card caption and image are shown or hidden together, depending on whether a
        // picture path exists.
        if (!TextUtils.isEmpty(userModel.getNameCardPic())) {
            onePhotoText.setVisibility(View.VISIBLE);
            nameCardImage.setVisibility(View.VISIBLE);
            ImageLoader2.load(nameCardImage, userModel.getNameCardPic());
        } else {
            nameCardImage.setVisibility(View.GONE);
            onePhotoText.setVisibility(View.GONE);
        }

        //营业执照
        ImageLoader2.load(businessLicenseImage, companyModel.getBusinessLicencePath());

        // The qualification image and its caption are hidden together when there is no path.
        if (!TextUtils.isEmpty(companyModel.getQualificationPath())) {
            qualificationImage.setVisibility(View.VISIBLE);
            qualificationText.setVisibility(View.VISIBLE);
            ImageLoader2.load(qualificationImage, companyModel.getQualificationPath());
        } else {
            qualificationImage.setVisibility(View.GONE);
            qualificationText.setVisibility(View.GONE);
        }

        addressText.setText(TextUtils.isEmpty(companyModel.getAddress()) ? "暂无地址" : companyModel.getAddress());

        try {
            // The company name is URL-encoded as UTF-8 into the search query; for example "A B"
            // becomes "A+B".
            tianyanchaUrl = String.format("https://www.tianyancha.com/search?key=%s&checkFrom=searchBox", URLEncoder.encode(companyModel.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        loadPhotos();

        loadVideos();

    }

    /**
     * Album link; a tap opens the full album list for the bound user.
     */
    private TextView rightPhotoView;

    /**
     * Routes each tap by comparing the view with the stored fields; each branch also checks that
     * the data it needs is present, so unmatched taps do nothing.
     */
    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped before any screen is opened.
        if (ClickGuard.isFastClick()) return;

        // Each of the three document images opens SelectImageActivity with its own path under the
        // PICPATH key.
        if (v == nameCardImage && userModel != null) {
            //用户名片
            Intent intent = new Intent(getBaseActivity(), SelectImageActivity.class);
            intent.putExtra("PICPATH", userModel.getNameCardPic());
            getBaseActivity().startActivity(intent);
        } else if (v == businessLicenseImage && companyModel != null) {
            //营业执照
            Intent intent = new Intent(getBaseActivity(), SelectImageActivity.class);
            intent.putExtra("PICPATH", companyModel.getBusinessLicencePath());
            getBaseActivity().startActivity(intent);
        } else if (v == qualificationImage && companyModel != null) {
            //对外资质
            Intent intent = new Intent(getBaseActivity(), SelectImageActivity.class);
            intent.putExtra("PICPATH", companyModel.getQualificationPath());
            getBaseActivity().startActivity(intent);
        } else if (v == rightPhotoView && userModel != null) {
            //查看相册
            Intent intent = new Intent(getBaseActivity(), NewPhotoActivity.class);
            // Passes the user id under the key that NewPhotoActivity reads in getBundle.
            intent.putExtra("userId", userModel.getId());
            startActivity(intent);
        } else if (v == rightVideoView && userModel != null) {
            //查看视频
            Intent intent = new Intent(getBaseActivity(), NewVideosActivity.class);
            intent.putExtra("userId", userModel.getId());
            startActivity(intent);
        } else if (v == gongshangHint && !TextUtils.isEmpty(tianyanchaUrl)) {
            Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
            intent.putExtra("h5_url", tianyanchaUrl);
            intent.putExtra("h5_TITLE", "工商信息");
            startActivity(intent);
        } else if (v == expandToggleText) {
            // Flips the stored state and applies it to the text view, then swaps the toggle label
            // to match.
            expanded = !expanded;
            expandTextView.setExpanded(expanded, companyInfoLayout);
            expandToggleText.setText(expanded ? "收起" : "展开");
        }
    }


    /**
     * Requests the user's latest photo post and fills the album preview with the first record, or
     * shows the empty view when there are no records.
     */
    private void loadPhotos() {
        // This call differs from the one in loadVideos only in its last argument (2 here, 3 there)
        // and in which views the response fills.
        ApiClient.getInstance()
                .getUserDynamics(userModel.getId(), -1, 2)
                .subscribe(new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object o) {
                        // The response is expected to be a JSON object holding a "records" array
                        // and a numeric "total".
                        handleResponse((JsonElement) o);
                    }

                    protected void handleResponse(JsonElement o) {
                        super.onSafeNext(o);
                        JsonObject jsonObject = o.getAsJsonObject();
                        ArrayList<NewCompanyImageModel> list = GsonUtils.parseJsonArrayWithGson(jsonObject.get("records").toString(), NewCompanyImageModel.class);
                        totalCount = jsonObject.get("total").getAsLong();
                        // With no records, the hint row and preview are hidden, the empty view is
                        // shown, and the title carries no count.
                        if (list == null || list.size() == 0) {
                            photoHintLayout.setVisibility(View.GONE);
                            albumTitle.setText("相册");
                            photoInclude.setVisibility(View.GONE);
                            emptyPhotoView.setVisibility(View.VISIBLE);
                        } else {
                            photoHintLayout.setVisibility(View.VISIBLE);
                            photoInclude.setVisibility(View.VISIBLE);
                            emptyPhotoView.setVisibility(View.GONE);
                            // Only the first record is previewed; the title shows the server
                            // total, for example total 7 gives "相册(7)".
                            NewCompanyImageModel model = list.get(0);
                            albumTitle.setText(String.format("相册(%s)", totalCount));

                            if (model != null) {
                                photoTime.setText(FormatUtils.formatDate(model.getCreateAt()));
                                if (!TextUtils.isEmpty(model.getText())) {
                                    photoContent.setVisibility(View.VISIBLE);
                                    photoContent.setText(model.getText());
                                } else {
                                    photoContent.setVisibility(View.GONE);
                                }
                                ArrayList<String> images = model.getImage();
                                if (images != null && images.size() != 0) {
                                    photoImagesLayout.setVisibility(View.VISIBLE);
                                    int imageCount = images.size();
                                    // With one image the right slot is made INVISIBLE rather than
                                    // GONE, so it keeps its space in the layout.
                                    if (imageCount == 1) {
                                        rightFrame.setVisibility(View.INVISIBLE);
                                    } else {
                                        rightFrame.setVisibility(View.VISIBLE);
                                        ImageLoader2.load(rightPhoto, images.get(1));
                                        // The badge shows the image count of this record; with 5
                                        // images the left slot shows image 0, the right shows
                                        // image 1, and the badge reads 5.
                                        imageNum.setText(String.valueOf(imageCount));
                                    }

                                    ImageLoader2.load(leftPhoto, images.get(0));

                                    leftPhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // With two or more images the pager opens at index 0
                                            // with the whole list; a single image opens the
                                            // single-image viewer instead.
                                            if (imageCount >= 2) {
                                                Intent intent = new Intent(NewIntroduceFragment.this.getBaseActivity(), NewLargeImageActivity.class);
                                                intent.putExtra(position, 0);
                                                intent.putExtra(array, images);
                                                NewIntroduceFragment.this.getBaseActivity().startActivity(intent);
                                            } else if (imageCount > 0 && imageCount < 2) {
                                                Intent intent = new Intent(NewIntroduceFragment.this.getBaseActivity(), SelectImageActivity.class);
                                                intent.putExtra("PICPATH", images.get(0));
                                                NewIntroduceFragment.this.getBaseActivity().startActivity(intent);
                                            }

                                        }
                                    });

                                    // The right image exists only when there are at least two
                                    // images, so the pager opens at index 1.
                                    rightPhoto.setOnClickListener(view -> {
                                        openImageList(images, view);
                                    });
                                } else {
                                    photoImagesLayout.setVisibility(View.GONE);
                                }


                            }
                        }
                    }

                    // Sends the whole list and the start index under the keys that
                    // NewLargeImageActivity reads.
                    private void openImageList(ArrayList list, View view) {
                        Intent intent = new Intent(NewIntroduceFragment.this.getBaseActivity(), NewLargeImageActivity.class);
                        intent.putExtra(position, 1);
                        intent.putExtra(array, list);
                        NewIntroduceFragment.this.getBaseActivity().startActivity(intent);
                    }
                });
    }

    /**
     * Extra keys shared with NewLargeImageActivity, which reads the same two strings in getBundle.
     */
    private static final String array = "IMAGE_ARRAY";
    private static final String position = "IMAGE_POSITION";


    /**
     * Requests the user's latest video post; the response handling mirrors loadPhotos but fills
     * the video card.
     */
    private void loadVideos() {
        ApiClient.getInstance()
                .getUserDynamics(userModel.getId(), -1, 3)
                .subscribe(new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleResponse((JsonElement) o);
                    }

                    protected void handleResponse(JsonElement o) {
                        super.onSafeNext(o);
                        JsonObject jsonObject = o.getAsJsonObject();
                        ArrayList<NewCompanyImageModel> list = GsonUtils.parseJsonArrayWithGson(jsonObject.get("records").toString(), NewCompanyImageModel.class);
                        // Overwrites the same field the photo response writes, then uses it in the
                        // video title.
                        totalCount = jsonObject.get("total").getAsLong();
                        if (list == null || list.size() == 0) {
                            videosHintLayout.setVisibility(View.GONE);
                            videoTitle.setText("视频");
                            videoInclude.setVisibility(View.GONE);
                            videosEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            videosHintLayout.setVisibility(View.VISIBLE);
                            videoInclude.setVisibility(View.VISIBLE);
                            videosEmptyView.setVisibility(View.GONE);
                            NewCompanyImageModel model = list.get(0);
                            videoTitle.setText(String.format("视频(%s)", totalCount));

                            if (model != null) {
                                videoTime.setText(FormatUtils.formatDate(model.getCreateAt()));
                                if (!TextUtils.isEmpty(model.getText())) {
                                    videoContent.setVisibility(View.VISIBLE);
                                    videoContent.setText(model.getText());
                                } else {
                                    videoContent.setVisibility(View.GONE);
                                }
                                ArrayList<String> images = model.getImage();
                                // The first image of the record serves as the video cover; without
                                // images the whole video card is hidden.
                                if (images != null && images.size() != 0) {
                                    videoLayout.setVisibility(View.VISIBLE);
                                    ImageLoader2.load(videoCover, images.get(0));
                                } else {
                                    videoLayout.setVisibility(View.GONE);
                                }

                                ArrayList<String> videos = model.getVideo();
                                // The card gets a click listener only when the record has at least
                                // one video URL.
                                if (videos != null && videos.size() > 0) {
                                    videoLayout.setOnClickListener(view -> {
                                        openVideo(videos, view);
                                    });
                                }

                            }
                        }
                    }

                    // Plays only the first URL of the list, passing 0 for the two playback extras.
                    private void openVideo(ArrayList list, View view) {
                        Intent intent = new Intent(NewIntroduceFragment.this.getBaseActivity(), PLVideoTextureActivity.class);
                        intent.putExtra("videoPath", (String) list.get(0));
                        intent.putExtra("mediaCodec", 0);
                        intent.putExtra("liveStreaming", 0);
                        NewIntroduceFragment.this.startActivity(intent);
                    }
                });
    }

    /**
     * Stores the visibility flag in the expansion state used by the next bindCompany.
     */
    @Override
    public void dispatchVisible(boolean visible) {
        this.expanded = visible;
    }


    /**
     * Page-start and page-end analytics events use the same page label, so each visible period is
     * reported as a pair.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        //TCAgent 页面统计
        TCAgent.onPageStart(ZcqApplication.instance(), "公司介绍页");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        //TCAgent 页面统计
        TCAgent.onPageEnd(ZcqApplication.instance(), "公司介绍页");
    }

    /**
     * Hands the ScrollView to the scrollable-container contract so the enclosing layout can check
     * this page's scroll position.
     */
    @Override
    public View getScrollableView() {
        return scrollRoot;
    }
}
