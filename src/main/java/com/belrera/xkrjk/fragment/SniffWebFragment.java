package com.belrera.xkrjk.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.SearchActivity;
import com.belrera.startup.databinding.FragmentSniffWebBinding;
import com.belrera.xkrjk.base.BaseFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.nbnb.xkrjl1.R;

import java.util.HashSet;
import java.util.Locale;

import net.HttpRequest;
import util.MimeUtil;
import util.ResponseCallback;

/**
 * The web tab of the sniffing search: loads the page named by the search word and hands each image,
 * video and audio link that the page loads to the SearchActivity's list tab of that kind.
 */
public class SniffWebFragment extends BaseFragment<FragmentSniffWebBinding> {
    public AgentWeb mAgentWeb;
    private final String word;
    private final HashSet<String> sniffed = new HashSet<>();

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public SniffWebFragment() {
        this(null);
    }

    public SniffWebFragment(String word) {
        this.word = word;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentSniffWebBinding binding, FragmentActivity activity) {
        mAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(binding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.color_primary))
                .setWebViewClient(new WebViewClient() {
                    // Called off the main thread for every request the page makes
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        activity.runOnUiThread(() -> sniff(url));
                        return super.shouldInterceptRequest(view, request);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(word);
    }

    @Override
    public void lazyLoad() {
    }

    // Tells the kind of a link by its extension, or else by the content type that a request for it answers
    private void sniff(String url) {
        if (!URLUtil.isNetworkUrl(url) || !sniffed.add(url)) {
            return;
        }
        String extensionType = MimeUtil.getMimeType(String.valueOf(Uri.parse(url).getPath()));
        if (!extensionType.equals("*/*") && kindOf(extensionType) < 0) {
            return;
        }
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.build().enqueue(new ResponseCallback(0) {
            @Override
            public void onResult(int code, Object data) {
                String[] info = (String[]) data;
                int kind = kindOf(info[0]);
                add(kind >= 0 ? kind : kindOf(extensionType), url, info);
            }
        });
    }

    private void add(int kind, String url, String[] info) {
        SearchActivity activity = (SearchActivity) context;
        if (kind == 0) {
            activity.sniffImageFragment.add(url, info);
        } else if (kind == 1) {
            activity.sniffVideoFragment.add(url, info);
        } else if (kind == 2) {
            activity.sniffAudioFragment.add(url, info);
        }
    }

    // 0 image, 1 video, 2 audio, -1 anything else
    private static int kindOf(String type) {
        String lower = String.valueOf(type).toLowerCase(Locale.ROOT);
        if (lower.startsWith("image/")) {
            return 0;
        }
        if (lower.startsWith("video/")) {
            return 1;
        }
        return lower.startsWith("audio/") ? 2 : -1;
    }
}
