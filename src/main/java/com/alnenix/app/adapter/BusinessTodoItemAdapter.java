/*
 * Nested RecyclerView adapter listing the rows of one to-do card, each as an icon and a line of
 * content. Read rows get the read text colour and a desaturated icon; unread rows get black text.
 * The icon is loaded from iconUrl, which the parent adapter sets before attaching this adapter,
 * with a drawable resource chosen by read state passed to GlideUtil's options. Row clicks report
 * the row position through the listener given to the constructor.
 */
package com.alnenix.app.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnenix.app.R;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.vo.BusinessTodoData;

import java.util.List;

public class BusinessTodoItemAdapter extends RecyclerView.Adapter<BusinessTodoItemAdapter.BusinessTodoItemHolder> {

    private Context context;
    private List<BusinessTodoData.BusinessTodoItemData.RowsBean> itemData;
    private BusinessTodoItemOnClickListener listener;
    /**
     * Null until setIconUrl is called; while it is null, no image load is started for any row.
     */
    private String iconUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public interface BusinessTodoItemOnClickListener {
        void onBusinessTodoItemClick(int index);
    }

    public BusinessTodoItemAdapter(Context context, List<BusinessTodoData.BusinessTodoItemData.RowsBean> itemData, BusinessTodoItemOnClickListener listener) {
        this.context = context;
        this.itemData = itemData;
        this.listener = listener;

    }

    @NonNull
    @Override
    public BusinessTodoItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so layout_ attributes on the item's XML root are not
        // applied.
        View view = View.inflate(context, R.layout.item_business_todo_item, null);
        return new BusinessTodoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessTodoItemHolder holder, int position) {

        // Read state drives three choices: text colour, the grey filter, and the drawable passed
        // to Glide.
        boolean read = itemData.get(position).isRead();

        if (read) {
            holder.businessTodoItemText.setTextColor(context.getResources().getColor(R.color.item_is_read));
            // The filter is set on the ImageView itself, so it also applies to the image Glide
            // loads afterwards.
            holder.businessTodoItemImg.setColorFilter(setReadImgGray());
        } else {
            holder.businessTodoItemText.setTextColor(context.getResources().getColor(R.color.black));
        }

        if (!TextUtils.isEmpty(itemData.get(position).getContent())) {
            holder.businessTodoItemText.setText(itemData.get(position).getContent());
        }

        // setReadImg(read) picks icon3 for read rows and icon2 for unread rows, and passes it to
        // GlideUtil's request options.
        if (iconUrl != null)
            Glide.with(context)
                    .load(iconUrl)
                    .apply(GlideUtil.getRequestOptions(setReadImg(read)))
                    .into(holder.businessTodoItemImg);

        // position is captured at bind time and passed straight to the listener.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onBusinessTodoItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }


    class BusinessTodoItemHolder extends RecyclerView.ViewHolder {
        private ImageView businessTodoItemImg;
        private TextView businessTodoItemText;

        BusinessTodoItemHolder(@NonNull View itemView) {
            super(itemView);
            businessTodoItemImg = itemView.findViewById(R.id.businessTodoItemImg);
            businessTodoItemText = itemView.findViewById(R.id.businessTodoItemText);
        }
    }


    //置灰
    private ColorMatrixColorFilter setReadImgGray() {
        // Saturation 0 collapses every colour to its grey level.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return new ColorMatrixColorFilter(cm);
    }

    //选择图片
    private int setReadImg(boolean isRead) {
        if (isRead) {
            return R.mipmap.icon3;
        } else {
            return R.mipmap.icon2;
        }
    }

}
