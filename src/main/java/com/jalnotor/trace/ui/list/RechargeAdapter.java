/*
 * Shows recharge plans as selectable rows with an actual price, a struck-through original price, a
 * per-day price, a name, a remark and an optional tag. Which row looks selected comes only from
 * each setting's isSelected flag, so the caller changes those flags and refreshes the adapter to
 * move the highlight. Rows are recycled through a holder in the view's tag. Every bind sets each
 * text, the tag visibility, the price colors, the background and the icon, so recycled rows carry
 * nothing over from a previous plan.
 */
package com.jalnotor.trace.ui.list;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.RechargeSetting;
import com.jalnotor.trace.util.ValueUtils;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    Context context;
    List<RechargeSetting> settings;
    OnRechargeSelectListener listener;

    public RechargeAdapter(Context context, List<RechargeSetting> settings) {
        this.context = context;
        this.settings = settings;
    }




    public void setListener(OnRechargeSelectListener listener) {
        this.listener = listener;
    }



    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int i) {
        return settings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RechargeViewHolder holder;

        final RechargeSetting setting = settings.get(position);
        if (convertView == null) {

            holder = new RechargeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.member_recharge_item,null);
            holder.actualPriceText = convertView.findViewById(R.id.actual_price_tv);
            holder.originalPriceText = convertView.findViewById(R.id.original_price_tv);
            holder.dayPriceText = convertView.findViewById(R.id.day_price_tv);
            holder.codeText = convertView.findViewById(R.id.setting_code_tv);
            holder.remarkText = convertView.findViewById(R.id.remark_tv);

            holder.tagText = convertView.findViewById(R.id.tag_tv);
            holder.selectIcon = convertView.findViewById(R.id.select_image);


            convertView.setTag(holder);

        } else {

            holder = (RechargeViewHolder) convertView.getTag();
        }

        // The currency prefix comes from a string resource and is fetched once per bind for both
        // price texts.
        String currency = context.getString(R.string.rmb);

        // Prices are joined through toString, so each price getter must return non-null; an actual
        // price of 30 shows as the rmb string followed by "30".
        holder.actualPriceText.setText(currency + setting.getActualPrice().toString());
        holder.originalPriceText.setText(currency + setting.getOriginalPrice().toString());
        // The per-day value is wrapped in fixed Chinese words, so a day price of 0.5 reads as
        // 仅0.5元/天.
        holder.dayPriceText.setText("仅" + setting.getDayPrice().toString() + "元/天");
        holder.codeText.setText(setting.getNameApp());
        holder.remarkText.setText(setting.getTag1());

        holder.tagText.setText(setting.getTag());
        // Blank tags hide the badge; the VISIBLE branch is needed because a recycled row may have
        // hidden it for an earlier plan.
        if (ValueUtils.isBlank(setting.getTag())) {
            holder.tagText.setVisibility(View.GONE);
        } else {
            holder.tagText.setVisibility(View.VISIBLE);
        }


        // 删除线
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces every paint flag with strike-through alone, dropping anti-aliasing as
        // well, which is why anti-aliasing is switched back on right after.
        holder.originalPriceText.getPaint().setAntiAlias(true);




        // 选中状态
        if (setting.isSelected()) {
            // Selected rows get the highlighted background, accent price colors and the checked
            // icon; the else branch resets all three so a recycled row does not keep an earlier
            // highlight.
            convertView.setBackgroundResource(R.drawable.recharge_item_bg);
            holder.actualPriceText.setTextColor(context.getResources().getColor(R.color.recharge_color_end));
            holder.originalPriceText.setTextColor(context.getResources().getColor(R.color.recharge_color_end));
            holder.selectIcon.setImageResource(R.drawable.ic_re_xuanzhong);
        } else {
            convertView.setBackgroundResource(R.color.transparent);

            holder.actualPriceText.setTextColor(context.getResources().getColor(R.color.white));
            holder.originalPriceText.setTextColor(context.getResources().getColor(R.color.white));
            holder.selectIcon.setImageResource(R.drawable.ic_re_no_xuanzhong);
        }


        return convertView;
    }

    class RechargeViewHolder {

        TextView actualPriceText;
        TextView originalPriceText;
        TextView dayPriceText;
        TextView codeText;
        TextView tagText;
        TextView remarkText;
        ImageView selectIcon;
    }

    public interface OnRechargeSelectListener {
        void onSelect(int index,String price);
    }
    
    


}
