/*
 * Lists album folders in a vertical list, each row showing the folder's name, its image count and
 * a cover loaded with Glide. The folders come from the fragment arguments. Tapping a row passes
 * that folder to a host activity that implements OnFolderSelectedListener.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.AlbumFolderInfo;
import com.zenvafen.luckygold.ui.BaseFragment;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;

import java.util.List;

public class AlbumFolderFragment extends BaseFragment {

    @Bind(R.id.rv)
    RecyclerView mRv;
    private AlbumFolderAdapter adapter;

    /**
     * Read from the arguments in initData and handed to the adapter as its items.
     */
    private List<AlbumFolderInfo> folders;

    private OnFolderSelectedListener listener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    protected void initData() {
        // The arguments must hold a parcelable ArrayList of AlbumFolderInfo under "folder".
        folders = getArguments().getParcelableArrayList("folder");
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        adapter = new AlbumFolderAdapter(activity,folders);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface.
        if (context instanceof OnFolderSelectedListener) {
            listener = (OnFolderSelectedListener) context;
        }
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumFolderInfo albumFolderInfo);
    }

    class AlbumFolderAdapter extends BaseRecyclerAdapter<AlbumFolderInfo> {

        public AlbumFolderAdapter(Context context, List<AlbumFolderInfo> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_album_folder, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            final AlbumFolderInfo folder = items.get(position);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvNumber = holder.getView(R.id.tvNumber);
            ImageView ivCover = holder.getView(R.id.ivCover);
            tvName.setText(folder.getFolderName());
            // Appending "" makes the count a String, so setText shows the number instead of
            // treating the int as a resource id.
            tvNumber.setText(folder.getImageInfoList().size()+"");
            // Glide loads the cover asynchronously, tied to the context, into the recycled
            // ImageView.
            Glide.with(context).load(folder.getFrontCover()).into(ivCover);
            // The whole row is clickable, and the listener captures this row's folder at bind
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumFolderFragment.this.listener.onFolderSelected(folder);
                }
            });
        }
    }
}
