/*
 * Binds vote rows to item_vote_list views and reuses each row through a ViewHolder stored as the
 * view's tag. Each row shows the title, start time, end time and a status text coloured by its
 * flag. The result and vote buttons appear only when the row's viewBtn or voteBtn is 1. Both
 * buttons open WebviewActivity on a page under the server address from MyApp, with the row's sid
 * as voteId. The result page also receives a "water_mark" boolean taken from the user's watermark
 * flag.
 */
package com.alnenix.app.activity.app.vote.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.vo.VoteListVO;

public class VoteListAdapter extends YXQBaseAdapter {

    public VoteListAdapter(Context context, AbsListView view){
        super(context, view);
    }

    /**
     * Caches the six child views of one row, so they are looked up only when the row is first
     * inflated.
     */
    public static class ViewHolder{
        public View rootView;
        public TextView tvTitle;
        public TextView tvStatus;
        public TextView tvStartTime;
        public TextView tvEndTime;
        public TextView tvVoteSearch;
        public TextView tvVoteVote;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
            this.tvStartTime = (TextView) rootView.findViewById(R.id.tvStartTime);
            this.tvEndTime = (TextView) rootView.findViewById(R.id.tvEndTime);
            this.tvVoteSearch = (TextView) rootView.findViewById(R.id.tvVoteSearch);
            this.tvVoteVote = (TextView) rootView.findViewById(R.id.tvVoteVote);
        }
    }

    /**
     * Left empty; in this document, rows arrive through addLast calls from VoteListActivity.
     */
    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The row is final so that the click listeners below capture the bean bound at this
        // position.
        final VoteListVO.RowsBean bean = (VoteListVO.RowsBean) getItem(position);
        // A reused view already carries its holder, so a holder is created only when a view is
        // freshly inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvTitle.setText("标题"+bean.getSubject());
        viewHolder.tvStartTime.setText("生效时间:"+bean.getBegin());
        viewHolder.tvEndTime.setText("终止时间"+bean.getEnd());
        viewHolder.tvStatus.setText(bean.getFlagDesc());
        // status text colour by flag
        switch (bean.getFlag()) {
            case 0:
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_yellow));
                break;
            case 1:
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_green));
                break;
            case 2:
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_red));
                break;
            case 3:
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_blue));
                break;
            case 4:
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
                break;
        }

        // Visibility is set in both branches because a reused row may have been showing another
        // bean's buttons.
        if (bean.getViewBtn() == 1){
            viewHolder.tvVoteSearch.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvVoteSearch.setVisibility(View.GONE);
        }

        if (bean.getVoteBtn() == 1){
            viewHolder.tvVoteVote.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvVoteVote.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a reused button always uses the current bean's
        // sid. For example, sid 42 opens vote.jsp?voteId=42 under the server address.
        viewHolder.tvVoteVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/vote/vote.jsp?voteId="+bean.getSid());
                context.startActivity(intent);
            }
        });

        viewHolder.tvVoteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, WebviewActivity.class);
                Bundle b = new Bundle();
                // The flag is true only when the user's watermark value is exactly "1", the same
                // test the schedule detail screen uses.
                b.putBoolean("water_mark", "1".equals(MyApp.getInstance().getLoginVO().getRtData().getWatermark()));
                intent.putExtras(b);
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/vote/vote_result.jsp?voteId="+bean.getSid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


}
