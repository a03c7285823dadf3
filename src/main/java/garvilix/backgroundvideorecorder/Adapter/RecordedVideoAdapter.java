/*
 * Feeds a grid of recorded videos. Each row shows a thumbnail loaded from the video file, the
 * file's name, and a check mark when its position is in the selection list that the
 * recorded-videos fragment keeps as a static field.
 */
package garvilix.backgroundvideorecorder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import garvilix.backgroundvideorecorder.Fragment.RecordedFragment;
import garvilix.backgroundvideorecorder.Model.RecordedVideoModel;
import garvilix.backgroundvideorecorder.R;

public class RecordedVideoAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes the fragment makes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<RecordedVideoModel> recordedVideoModels;
    private Context mContext;
    private ImageView ivRecordedItem,ivSelected;
    private TextView tvRecordedItem;

    public RecordedVideoAdapter(ArrayList<RecordedVideoModel> recordedVideoModels, Context mContext) {
        this.recordedVideoModels = recordedVideoModels;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return recordedVideoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return recordedVideoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recorder_video_item, null);
        }
        // Views are looked up again on every call, even for a recycled row, and these fields only
        // ever hold the last row bound.
        ivRecordedItem = (ImageView) convertView.findViewById(R.id.ivRecordedItem);
        tvRecordedItem = (TextView) convertView.findViewById(R.id.tvRecordedItem);
        ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);

        // The mark is set both ways because a recycled row may still show the mark of the item it
        // displayed before.
        if(RecordedFragment.selectedImagePosition.contains(position)){
            ivSelected.setVisibility(View.VISIBLE);
        }else{
            ivSelected.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(new File(recordedVideoModels.get(position).strVideoName)).centerCrop().into(ivRecordedItem);
        // Only the last path segment is shown, e.g. a path ending in /clip.mp4 shows clip.mp4.
        tvRecordedItem.setText(new File(recordedVideoModels.get(position).strVideoName).getName());
        return convertView;
    }

}
