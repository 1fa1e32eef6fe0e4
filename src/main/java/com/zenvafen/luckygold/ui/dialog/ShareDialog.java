/*
 * Presents a popup grid of share targets and sends the chosen one either to the clipboard or to
 * the OnekeyShare UI. The constructor inflates the layout, binds views, fills shareWays and then
 * builds the four-column grid, in that order because the adapter is handed the already-filled
 * list. A tap does nothing until setCallback has supplied a ShareCallback, which provides the
 * ShareInfo on demand and hears the share outcome. dismiss() also unbinds the views, so the bound
 * fields are cleared once the popup closes.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.model.ShareInfo;
import com.zenvafen.luckygold.model.ShareWayBean;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.views.UIImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享弹窗
 */
public class ShareDialog extends PopupWindow {
    @Bind(R.id.llRoot)
    LinearLayout mLlRoot;
    @Bind(R.id.rv)
    RecyclerView mRv;

    /**
     * Display order of the grid; each entry pairs the platform key that shareTo switches on with a
     * label and an icon resource.
     */
    public ArrayList<ShareWayBean> shareWays = new ArrayList<ShareWayBean>();
    private final Context context;
    private ShareCallback callback;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ppwind_anim);
        ButterKnife.bind(this, contentView);
        initShareWays();
        setupRecyclerView();
    }

    /**
     * Public and already called by the constructor; calling it again appends a second set of the
     * six entries rather than replacing them.
     */
    public void initShareWays() {
        shareWays.add(new ShareWayBean(Wechat.NAME, "微信好友", R.mipmap.dl_wx));
        shareWays.add(new ShareWayBean(WechatMoments.NAME, "朋友圈", R.mipmap.dl_pyq));
        shareWays.add(new ShareWayBean(WechatMoments.NAME, "新浪微博", R.mipmap.dl_wb));
        shareWays.add(new ShareWayBean(QQ.NAME, "QQ好友", R.mipmap.dl_qq));
        shareWays.add(new ShareWayBean(QZone.NAME, "QQ空间", R.mipmap.dl_qqkj));
        shareWays.add(new ShareWayBean("copy", "复制链接", R.mipmap.dl_fz));
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    private void setupRecyclerView() {
        // PopupWindow reacts to outside touches and the back key only when it has a background, so
        // an empty BitmapDrawable is set before enabling outside-touch dismissal.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ShareWayAdapter adapter = new ShareWayAdapter(context, shareWays);
        // With four columns, the six entries fill one row of four and a second row of two.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // ShareInfo is fetched at tap time, so it reflects whatever the callback holds
                // then; without a callback the tap is ignored.
                if (callback != null) {
                    ShareInfo info = callback.getShareInfo();
                    // position indexes shareWays directly, relying on the grid showing that list
                    // in the same order.
                    shareTo(shareWays.get(position).getPlatform(), info, callback);
                }
            }
        });
    }

    /**
     * The "copy" key is handled locally; any other key builds a OnekeyShare whose fields depend on
     * the platform. QQ and QZone get a title link, and QZone also gets a site name and link. The
     * two WeChat keys share a local image when an image path is set and a link otherwise.
     */
    public void shareTo(String platform, ShareInfo info, final ShareCallback callback) {
        if ("copy".equals(platform)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the URL goes to the clipboard, under the label "msg".
            ClipData mClipData = ClipData.newPlainText("msg", info.getUrl());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
        } else {
            OnekeyShare oks = new OnekeyShare();
            if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
                oks.setTitleUrl(info.getUrl());
            }
            if (QZone.NAME.equals(platform)) {
                oks.setSite(info.getInfo());
                oks.setSiteUrl(info.getUrl());
            }
            if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
                if (info.getImagePath() != null) {
                    oks.setImagePath(info.getImagePath());
                } else {
                    oks.setUrl(info.getUrl());
                }
            }
            // Icon URL, title and text are set for every platform, after the platform-specific
            // fields.
            oks.setImageUrl(info.getIcon());
            oks.setTitle(info.getTitle());
            oks.setText(info.getInfo());
            oks.disableSSOWhenAuthorize();

            //平台
            if (platform != null)
                oks.setPlatform(platform);

            // The outcome goes to the callback stored by setCallback, not to the callback
            // parameter, and a cancel is reported the same way as an error.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ShareDialog.this.callback.onShareComplete();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ShareDialog.this.callback.onShareError();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ShareDialog.this.callback.onShareError();
                }
            });
            // 启动分享GUI
            oks.show(context);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinding after super.dismiss() clears the bound views, so mLlRoot and mRv must not be
        // used once the popup has closed.
        ButterKnife.unbind(this);
    }

    /**
     * Supplies share content lazily and receives the result; onShareError covers both failures and
     * cancellations.
     */
    public interface ShareCallback {
        ShareInfo getShareInfo();

        void onShareComplete();

        void onShareError();
    }

    /**
     * Each grid cell shows its entry's icon resource and title; inflater, items and context are
     * inherited from BaseRecyclerAdapter.
     */
    static class ShareWayAdapter extends BaseRecyclerAdapter<ShareWayBean> {

        public ShareWayAdapter(Context context, List<ShareWayBean> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_share_way, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            ShareWayBean shareWayBean = items.get(position);
            TextView tvName = holder.getView(R.id.tvName);
            UIImageView ivIcon = holder.getView(R.id.ivIcon);
            ImageLoader.loadImageRes(context, shareWayBean.getResId(), ivIcon, 0);
            tvName.setText(shareWayBean.getTitle());
        }
    }
}
