/*
 * ListView adapter that shows one IP entry name per row. The row whose index matches the saved
 * "ip_choice_position" preference string is drawn in fake bold, marking the current choice.
 * loadData does nothing here; the items come from the base adapter.
 */
package com.alnenix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.IPPickerBossVO;

public class IPPickerAdapter extends YXQBaseAdapter<IPPickerBossVO.DataBean> {


   public IPPickerAdapter(Context context, AbsListView view1) {
      super(context,view1);

   }

   @Override
   public void loadData() {

   }

   @Override
   public View getView(int position, View view, ViewGroup viewGroup) {
      // The row's TextView is stored as the view's tag so recycled rows skip findViewById.
      if (view==null){
         view=((Activity)context).getLayoutInflater().inflate(R.layout.item_ip_picker,null);
         TextView tvIP = (TextView) view.findViewById(R.id.tvIP);
         view.setTag(tvIP);
      }
      TextView tvIP = (TextView) view.getTag();
      tvIP.setText(((IPPickerBossVO.DataBean)getItem(position)).getIpName());

      TextPaint paint = tvIP.getPaint();
      // The saved value is compared as text, so row 3 is bolded only when the stored string is
      // exactly "3". The else branch resets bold, because a recycled row keeps its paint settings.
      if(SharedUtil.getString(context,"ip_choice_position","").equals(position + "")){
         paint.setFakeBoldText(true);
      }else {
         paint.setFakeBoldText(false);
      }
      return view;
   }

}
