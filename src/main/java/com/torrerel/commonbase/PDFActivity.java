/*
 * Downloads a document from a URL into a local file and shows it in the X5 TbsReaderView, with a
 * back button and a share button for that file. startActivity passes the URL, an optional file
 * name and a force-download flag. onCreate reads these and appends a timestamp to the URL, then
 * initViews either opens the cached file or starts a FileDownloader. Progress and completion
 * arrive in callBack, and completion re-enters showFileOrDownload, which now finds the file and
 * opens it. While preOpen keeps failing, openFile retries after a second through handler.
 */
package com.torrerel.commonbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torrerel.base.R;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.FileDownloader;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.share.ShareFileUtils;
import com.torrerel.share.ShareHelper;

import java.io.File;

/**
 * 使用腾讯x5采用文件流形式展示pdf doc ppt
 */
public class PDFActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback, CallBackListener<Integer> {

    WebView webView;
    RelativeLayout pdfContainer;
    TextView progressText;
    ImageView backButton;
    ImageView shareButton;
    TextView titleText;
    View translateHeaderView;
    private TbsReaderView readerView;
    private String fileUrl;
    private String fileName;
    private boolean isDownload;
    private FileDownloader downloader;

    /**
     * Keeps every navigation inside this WebView: the URL is loaded here, and returning true tells
     * the view the load was handled.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * isDownload true makes initViews delete any existing local copy and download again; false
     * reuses a file already at the destination.
     */
    public static void startActivity(Context context, String fileUrl, String fileName, boolean isDownload) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("isDownload", isDownload);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rongyun_activity_pdf);

        readIntentExtras();
        // A blank file address closes the screen in readIntentExtras: nothing is shown.
        if (isFinishing()) return;
        initViews();
    }

    private void readIntentExtras() {
        fileUrl = getIntent().getStringExtra("fileUrl");
        fileName = getIntent().getStringExtra("fileName");
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        //为fileUrl添加时间戳
        appendTimestamp();
    }

    /**
     * Adds a timeStamp query parameter holding the current milliseconds, joined with & when the
     * URL already has a query. A URL ending "a.pdf" becomes "a.pdf?timeStamp=<ms>", and one ending
     * "a.pdf?x=1" becomes "a.pdf?x=1&timeStamp=<ms>". A blank URL instead finishes the activity
     * and is left unchanged.
     */
    private void appendTimestamp() {
        if (StringUtils2.isBlank(fileUrl)) {
            finish();
            return;
        }
        if (fileUrl.contains("?")) {
            fileUrl += "&timeStamp=" + System.currentTimeMillis();
        } else {
            fileUrl += "?timeStamp=" + System.currentTimeMillis();
        }
    }

    private void initViews() {
        bindHeaderViews();

        webView = findViewById(R.id.webView);
        configureWebView();
        webView.loadUrl("");

        translateHeaderView = findViewById(R.id.translate_header);
        translateHeader();
        // The activity itself is the ReaderCallback, and the reader view is made to fill
        // pdfLayout.
        readerView = new TbsReaderView(this, this);
        pdfContainer = findViewById(R.id.pdfLayout);
        progressText = findViewById(R.id.progressTextView);

        pdfContainer.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (StringUtils2.isBlank(fileName)) {
            fileName = getFileNameFromUrl(fileUrl);
        }

        // The activity is passed as the listener and receives progress and completion in callBack.
        downloader = new FileDownloader(this, fileUrl, fileName, this);
        if (isDownload) {
            progressText.setVisibility(View.VISIBLE);
            // Deleting any existing copy means that showFileOrDownload, run on completion, finds
            // only the newly downloaded file.
            if (fileExists()) {
                downloader.getDestinationFile().delete();
            }
            downloader.start();
        } else {
            showFileOrDownload();
        }
    }

    private void configureWebView() {
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may be loaded, but scripts in a file URL may not read other file URLs.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //扩大比例的缩放
        webSettings.setBuiltInZoomControls(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
    }

    /**
     * Used on first show and again after each completed download, when the file exists and is
     * opened.
     */
    private void showFileOrDownload() {
        if (fileExists()) {
            progressText.setVisibility(View.GONE);
            openFile();
        } else {
            progressText.setVisibility(View.VISIBLE);
            downloader.start();
        }
    }

    private void bindHeaderViews() {
        titleText = findViewById(R.id.titleTextView);
        backButton = findViewById(R.id.backImageView);
        shareButton = findViewById(R.id.shareImageView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the downloaded file with any MIME type, using fileName as the title.
                ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder(PDFActivity.this)
                        .setContentType("*/*")
                        .setShareFileUri(getShareFileUri())
                        .setTitle(fileName);
                shareBuilder.build().share();
            }
        });
    }

    public Uri getShareFileUri() {
        return ShareFileUtils.getFileUri(this, "", downloader.getDestinationFile());
    }

    public void translateHeader() {
        // The spacer view takes the status bar's height only where translucent status is
        // supported; setTranslucentStatus is called either way.
        if (RomUtils.supportsTranslucentStatus()) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) translateHeaderView.getLayoutParams();
            rllp.height = RomUtils.getStatusBarHeight(this);
        }
        RomUtils.setTranslucentStatus(this);
    }

    boolean fileOpened = false;
    private void openFile() {
        // fileOpened turns true only when preOpen succeeds; after that, repeated calls from
        // callbacks or retries return at once.
        if (fileOpened) return;
        try {
            File file = new File("/storage/emulated/0/TbsReaderTemp");
            // If this temp folder is missing and cannot be created, the method returns with
            // nothing shown and no retry scheduled.
            if (!file.exists()) {
                boolean mkdir = file.mkdir();
                if (!mkdir)
                    return;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("filePath", downloader.getDestinationFile().getPath());
            bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
            // preOpen checks that the reader can handle this extension. While the kernel is still
            // loading it returns false, so a message is shown and message 0 is posted to run
            // openFile again after 1000 ms. Exceptions are swallowed.
            fileOpened = readerView.preOpen(getFileExtension(fileName), false);
            Log.i("dandelion", "displayFile" + fileOpened);
            if (fileOpened) {
                progressText.setVisibility(View.GONE);
                readerView.openFile(bundle);
            } else {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("内核加载中,请稍后");
                handler.sendEmptyMessageDelayed(0, 1000);
            }

        } catch (Exception e) {
        }
    }

    // 内核未就绪时延时重试打开文件
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            openFile();
        }
    };

    private String getFileExtension(String fileName) {
        // Returns the text after the last dot, or the whole name when there is none:
        // "report.v2.pdf" gives "pdf", and "readme" gives "readme".
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    private String getFileNameFromUrl(String url) {
        String name = null;
        try {
            // Takes what follows the last slash. A URL ending in "/" leaves it empty, and the
            // finally block substitutes the current time in milliseconds.
            int start = url.lastIndexOf("/") + 1;
            name = url.substring(start);
        } finally {
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
        }
        return name;
    }

    private boolean fileExists() {
        return downloader.getDestinationFile().exists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 0 cancels a pending openFile retry so it cannot run after destroy.
        readerView.onStop();
        downloader.stop();
        handler.removeMessages(0);
    }

    @Override
    public void callBack(Integer data, int flags) {
        // flags 0 carries a percentage; for example, 42 shows "42%". flags 1 marks completion and
        // returns to showFileOrDownload. Any other flag is ignored.
        if (flags == 0) {
            progressText.setText("" + data + "%");
        } else if (flags == 1) {
            progressText.setVisibility(View.GONE);
            showFileOrDownload();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }
}
