/*
 * RecyclerView adapter rendering meeting rows with four text lines: name, creator, start time and
 * end time. The last three each show a label from string resources followed by the row's value. An
 * empty or null value leaves just the label, and an empty name is set to "", so a recycled row
 * never keeps the previous meeting's text. Taps report the holder's current adapter position to
 * the MeetingListener given to the constructor.
 */
package com.alnenix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.vo.MeetingVo;

import java.util.List;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingHolder> {

    private Context context;
    /**
     * Kept by reference; the caller changes it and then notifies the adapter.
     */
    private List<MeetingVo.RowsBean> dataList;
    private MeetingListener listener;

    public MeetingAdapter(Context context, List<MeetingVo.RowsBean> dataList, MeetingListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }


    @NonNull
    @Override
    public MeetingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the item's XML layout params without
        // adding the view yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_meeting, viewGroup, false);
        return new MeetingHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingHolder holder, int position) {

        MeetingVo.RowsBean rowsBean = dataList.get(position);

        if (!TextUtils.isEmpty(rowsBean.getMeetingName())) {
            holder.tvMeetingName.setText(rowsBean.getMeetingName());
        } else {
            holder.tvMeetingName.setText("");
        }


        if (!TextUtils.isEmpty(rowsBean.getUserName())) {
            // %s%s joins label and value with nothing in between, so a label L and a value V
            // display as LV; the same pattern is used for the start and end times.
            holder.tvMeetingCreateName.setText(String.format("%s%s", context.getString(R.string.createMeetingName), rowsBean.getUserName()));
        } else {
            holder.tvMeetingCreateName.setText(context.getString(R.string.createMeetingName));
        }


        if (!TextUtils.isEmpty(rowsBean.getStartT())) {
            holder.tvMeetingStartTime.setText(String.format("%s%s", context.getString(R.string.meetingStartTime), rowsBean.getStartT()));
        } else {
            holder.tvMeetingStartTime.setText(context.getString(R.string.meetingStartTime));
        }


        if (!TextUtils.isEmpty(rowsBean.getEndT())) {
            holder.tvMeetingEndTime.setText(String.format("%s%s", context.getString(R.string.meetingEndTime), rowsBean.getEndT()));
        } else {
            holder.tvMeetingEndTime.setText(context.getString(R.string.meetingEndTime));
        }


        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Reads the position at click time, so the index stays right after rows are
                // inserted or removed; during a pending layout change it can be
                // RecyclerView.NO_POSITION (-1).
                listener.onItemClick(holder.getAdapterPosition());
            }
        });

    }

    public interface MeetingListener {
        void onItemClick(int index);
    }

    /**
     * Declared static, so holders hold no reference to the adapter; they only cache the four
     * TextViews.
     */
    static class MeetingHolder extends RecyclerView.ViewHolder {

        private TextView tvMeetingName;
        private TextView tvMeetingCreateName;
        private TextView tvMeetingStartTime;
        private TextView tvMeetingEndTime;


        MeetingHolder(@NonNull View itemView) {
            super(itemView);
            tvMeetingName = itemView.findViewById(R.id.tvMeetingName);
            tvMeetingCreateName = itemView.findViewById(R.id.tvMeetingCreateName);
            tvMeetingStartTime = itemView.findViewById(R.id.tvMeetingStartTime);
            tvMeetingEndTime = itemView.findViewById(R.id.tvMeetingEndTime);
        }
    }
}
