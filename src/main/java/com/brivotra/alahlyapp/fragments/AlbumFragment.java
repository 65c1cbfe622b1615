/*
 * Shows a page of up to three album tiles read from a static list on BrivoTraApp. newInstance
 * passes the page's first position and the list choice as fragment arguments. Each tile is filled
 * or hidden by its slot position. A tap either opens the image viewer over the same list or opens
 * a video gallery for the album's id and title. The list is read when the view is created; if it
 * is null or short at that moment, the missing tiles are hidden.
 */
package com.brivotra.alahlyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ImageActivity;
import com.brivotra.alahlyapp.activities.VideosGalleryActivity;
import com.brivotra.alahlyapp.data.ApiResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page of AlbumsFragment: up to three albums of one type, starting at the "index" argument.
 * Type 1 holds image albums (BrivoTraApp.albums), any other type video albums (otherAlbums).
 */
public class AlbumFragment extends Fragment {

    /**
     * The three arrays are parallel: slot i uses ITEM_IDS[i], IMAGE_IDS[i] and TITLE_IDS[i]. They
     * must keep the same length and order as the layout's tiles.
     */
    private static final int[] ITEM_IDS = {R.id.item_1, R.id.item_2, R.id.item_3};
    private static final int[] IMAGE_IDS = {R.id.image1, R.id.image2, R.id.image3};
    private static final int[] TITLE_IDS = {R.id.title1, R.id.title2, R.id.title3};

    public static AlbumFragment newInstance(int index, int type) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        int baseIndex = getArguments().getInt("index");
        final int type = getArguments().getInt("type");
        // Chosen once per view. The click listeners capture this list object, so a tap uses the
        // same list the tiles were filled from.
        final ArrayList<ApiResponse> albums = type == 1 ? BrivoTraApp.albums : BrivoTraApp.otherAlbums;

        for (int i = 0; i < ITEM_IDS.length; i++) {
            View item = view.findViewById(ITEM_IDS[i]);
            final int index = baseIndex + i;
            // Slot positions are baseIndex + i. With baseIndex 3 and five albums, the first two
            // slots show positions 3 and 4, and the third (5) is hidden. INVISIBLE rather than
            // GONE keeps the tile's space, so the grid does not shift.
            if (albums == null || index >= albums.size()) {
                item.setVisibility(View.INVISIBLE);
                continue;
            }
            final ApiResponse album = albums.get(index);
            ((TextView) view.findViewById(TITLE_IDS[i])).setText(album.getTitle());
            ImageView imageView = (ImageView) view.findViewById(IMAGE_IDS[i]);
            // Without a non-empty thumbnail, no image is requested and the view keeps what the
            // layout gives it.
            if (album.getThumbnail() != null && !album.getThumbnail().isEmpty()) {
                Glide.with(this).load(album.getThumbnail()).placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).centerCrop().into(imageView);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (type == 1) {
                        // The image viewer pages through the albums of this tab, opened at the tapped one.
                        BrivoTraApp.images = albums;
                        BrivoTraApp.currentImage = index;
                        intent = new Intent(getActivity(), ImageActivity.class);
                    } else {
                        intent = new Intent(getActivity(), VideosGalleryActivity.class);
                        intent.putExtra("album_id", album.getId());
                        intent.putExtra("album_title", album.getTitle());
                    }
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
