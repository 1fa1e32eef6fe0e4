/*
 * Shows the images of one album folder in a four-column grid of square cells. The folder comes
 * from the fragment arguments. Tapping an image flips its checkbox, clears the previously tapped
 * image, and reports the tapped ImageInfo to a host activity that implements
 * OnImageSelectedListener. Selection is stored on the ImageInfo objects, and the adapter also
 * keeps the position of the last tap.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.AlbumFolderInfo;
import com.zenvafen.luckygold.model.ImageInfo;
import com.zenvafen.luckygold.ui.BaseFragment;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.views.PaddingItemDecoration;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.ImageLoader;

import java.util.List;

public class AlbumDetailFragment extends BaseFragment {
    @Bind(R.id.rv)
    RecyclerView mRv;

    private OnImageSelectedListener listener;
    
    private AlbumDetailAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    protected void initData() {
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        // The arguments must hold an AlbumFolderInfo under "item", and its image list becomes the
        // adapter's data.
        final AlbumFolderInfo item = getArguments().getParcelable("item");

        // The four columns match the screenWidth / 4 cell size set in createItemViewHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        // Converts 5 dp to pixels for the decoration's first two padding values.
        int padding = DensityUtil.dp2px(activity, 5.0F);
        PaddingItemDecoration decoration = new PaddingItemDecoration(padding, padding, 0, 0);
        mRv.addItemDecoration(decoration);
        mRv.setLayoutManager(layoutManager);
        adapter = new AlbumDetailAdapter(activity,item.getImageInfoList());
        mRv.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface.
        if (context instanceof OnImageSelectedListener) {
            listener = (OnImageSelectedListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter together with the view it was attached to.
        adapter = null;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(ImageInfo imageInfo);
    }

    class AlbumDetailAdapter extends BaseRecyclerAdapter<ImageInfo> {

        // -1 表示尚未选中任何图片
        private int selectedPosition = -1;

        public AlbumDetailAdapter(Context context, List<ImageInfo> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_album_detail, parent, false);
            int screenWidth = DensityUtil.getScreenWidth(context);
            // Square cells one quarter of the screen wide; for example, a 1080 px screen gives 270
            // px cells.
            view.getLayoutParams().width = screenWidth / 4;
            view.getLayoutParams().height = screenWidth / 4;
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, final int position) {
            final ImageInfo imageInfo = items.get(position);
            final ImageView imageView = holder.getView(R.id.ivImage);
            final CheckBox checkBox = holder.getView(R.id.cbPhoto);
            ImageLoader.loadFileImage(context, imageInfo.getImageFile(), imageView);

            // Holders are recycled, so the checkbox is always reset from the model.
            checkBox.setChecked(imageInfo.isSelected());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 单选：先取消上一次选中的图片
                    if (selectedPosition >= 0) {
                        items.get(selectedPosition).setIsSelected(false);
                        notifyItemChanged(selectedPosition);
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                    imageInfo.setIsSelected(checkBox.isChecked());
                    // Called on every tap, including a deselecting one, so the host must read
                    // isSelected to know which it was.
                    AlbumDetailFragment.this.listener.onImageSelected(imageInfo);
                    selectedPosition = position;
                }
            });

        }
    }
}
