/*
 * Shows one RecyclerView row per user who joined a task, with avatar, nickname, price, time and
 * status taken from the list passed to the constructor. onCreateViewHolder inflates a row and, if
 * a click callback is already set, forwards taps together with the row's current adapter position.
 * onBindViewHolder fills the holder from the item at the bound position. The adapter keeps the
 * caller's list object rather than a copy, so getItemCount and binding read whatever that list
 * holds at the time.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.model.TaskJoinListPojo;
import com.obbelia.app.serverapis.ServerApis;

import java.util.List;

public class MyTaskDetailJoinAdapter extends RecyclerView.Adapter<MyTaskDetailJoinAdapter.ViewHolder> {
	protected LayoutInflater mInflater;
	private Context context;

	private List<TaskJoinListPojo.ListBean> mDatas;

	public interface OnClickEvent {
		void onClick(View v, int position);
	}

	private OnClickEvent mOnClickEvent;

	/**
	 * Call this before rows are created, because onCreateViewHolder checks the callback only when
	 * it builds a holder; holders made earlier get no click listener.
	 */
	public void setOnClickEvent(OnClickEvent onClickEvent) {
		mOnClickEvent = onClickEvent;
	}

	public MyTaskDetailJoinAdapter(Context context, List<TaskJoinListPojo.ListBean> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public MyTaskDetailJoinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_mytask_detail_listview, parent, false));
		if (mOnClickEvent != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so it follows moves. It can be
					// RecyclerView.NO_POSITION (-1) while the adapter has an update pending.
					mOnClickEvent.onClick(v, holder.getAdapterPosition());
				}
			});
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(MyTaskDetailJoinAdapter.ViewHolder holder, int position) {

		TaskJoinListPojo.ListBean joinListBean = mDatas.get(position);
		// Both the user and the status name must be non-null, since methods are called on them
		// without checks.
		TaskJoinListPojo.ListBean.UserBean userBean = joinListBean.getUser();

		holder.item_pho_image.setImageURI(ServerApis.getAbsoluteImageUri(userBean.getAvatar()));
		holder.tv_pho_name.setText(userBean.getNickname());
		holder.tv_pho_price.setText(context.getString(R.string.format_mytask_detail_price, joinListBean.getPrice()));
		holder.tv_pho_time.setText(joinListBean.getAddTime());

		// 判断是否中标啊
		if (joinListBean.getStatusName().equals("已中标")) {
			// Only the one status that matches the literal is replaced by a fixed label; every
			// other status text is shown as it is.
			holder.tv_pho_action.setText("待评价");
		}else{
			holder.tv_pho_action.setText(joinListBean.getStatusName());
		}


	}

	/**
	 * ButterKnife.bind fills the annotated fields through
	 * MyTaskDetailJoinAdapter$ViewHolder$$ViewBinder.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.item_pho_image)
		SimpleDraweeView item_pho_image;
		@Bind(R.id.tv_pho_name)
		TextView tv_pho_name;
		@Bind(R.id.tv_pho_price)
		TextView tv_pho_price;
		@Bind(R.id.tv_pho_time)
		TextView tv_pho_time;
		@Bind(R.id.tv_pho_action)
		TextView tv_pho_action;

		public ViewHolder(View rootView) {
			super(rootView);
			ButterKnife.bind(this, rootView);
		}
	}
}
