/*
 * Builds the rows of a tender list, each showing a task's type icon, title and type, plus the
 * tender's own status and time. getView reuses recycled rows through the ViewHolder kept in their
 * tag, then fills them from the entry at that position. It skips the task fields when the task is
 * null, and every field when the entry is null.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.model.MyTenderPojo;

import java.math.BigDecimal;
import java.util.List;

public class MyTenderItemAdapter extends BaseAdapter {
	private Context context;
	private List<MyTenderPojo> mDatas;
	private LayoutInflater inflater;

	public MyTenderItemAdapter(Context context, List<MyTenderPojo> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {// 如果view没有缓存，就通过ViewHolder去缓存这个view，下次在重用就不用再找这个view了
			convertView = inflater.inflate(R.layout.item_my_tender, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		MyTenderPojo myTenderPojo = mDatas.get(position);
		// A null entry leaves every view of the row untouched.
		if (myTenderPojo != null) {
			MyTenderPojo.TaskBean taskBean = myTenderPojo.getTask();
			// Without a task only the status and time below are set; the icon, title and type keep
			// whatever the row held before.
			if (taskBean!=null){
				Drawable icon_portralit = context.getResources().getDrawable(R.drawable.icon_portralit);
				Drawable icon_commercial = context.getResources().getDrawable(R.drawable.icon_commercial);
				Drawable icon_dpcumentary =context.getResources().getDrawable(R.drawable.icon_dpcumentary);
				Drawable icon_other = context.getResources().getDrawable(R.drawable.icon_other);
				// Putting the literal first keeps a null type name from throwing. A null name gets
				// icon_other below, while a non-null name that matches none of the four leaves the
				// background unchanged.
				if("人像摄影".equals(taskBean.getTypeName())){
					holder.iv_tender_image.setBackground(icon_portralit);
				}
				if("商业摄影".equals(taskBean.getTypeName())){
					holder.iv_tender_image.setBackground(icon_commercial);
				}
				if("纪实摄影".equals(taskBean.getTypeName())){
					holder.iv_tender_image.setBackground(icon_dpcumentary);
				}
				if("其他摄影".equals(taskBean.getTypeName())){
					holder.iv_tender_image.setBackground(icon_other);

				}
				if(taskBean.getTypeName()==null){
					holder.iv_tender_image.setBackground(icon_other);

				}
				holder.tv_tender_name.setText(taskBean.getTitle());


				try {
					String  number=taskBean.getNum();
					float totalPrice;
					totalPrice= (Float.valueOf(taskBean.getPrice()))*(Integer.valueOf(number));
					new BigDecimal(totalPrice);
				}catch (Exception e) {
					e.printStackTrace();
				}

				holder.tv_tender_type.setText(context.getString(R.string.mytask_type, taskBean.getTypeName() ));

			}

			// These two are set for every non-null entry, whether or not it has a task.
			holder.tv_tender_status.setText(myTenderPojo.getStatusName());
			holder.tv_tender_time.setText(myTenderPojo.getAddTime());
		}


		return convertView;
	}

	/**
	 * ButterKnife.bind fills the annotated fields through
	 * MyTenderItemAdapter$ViewHolder$$ViewBinder.
	 */
	public class ViewHolder {
		@Bind(R.id.iv_tender_image)
		ImageView iv_tender_image;
		@Bind(R.id.tv_tender_name)
		TextView tv_tender_name;
		@Bind(R.id.tv_tender_type)
		TextView tv_tender_type;
		@Bind(R.id.tv_tender_status)
		TextView tv_tender_status;
		@Bind(R.id.tv_tender_time)
		TextView tv_tender_time;

		public ViewHolder(View rootView) {
			ButterKnife.bind(this, rootView);
		}
	}
}
