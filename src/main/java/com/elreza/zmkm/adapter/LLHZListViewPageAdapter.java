/*
 * Lists Help entries, each showing a head image, content, time and sender name. When isMine is
 * false, tapping a row's reply area reveals a reply layout supplied by the host, clears the
 * supplied EditText and stores the entry's uuid on ZMKMApplication for later use. Tapping the head
 * image opens PersonInfoActivity for the sender. The delete flow is a chain: the confirm dialog
 * calls DataUtils.delHelp or delComplain depending on flag, success clears the list and requests
 * page 1 again, and the second handler appends that page and redraws.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Help;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;

import java.util.LinkedList;

public class LLHZListViewPageAdapter extends BaseAdapter{
    private Context context;
    /**
     * Shared by getView, the confirm dialog and both handlers; the handlers clear it and refill it
     * in place.
     */
    private LinkedList<Help> projectList = new LinkedList<Help>();
    /**
     * Shown by the delete confirmation, and dismissed by whichever handler receives the next
     * message.
     */
    private ProgressDialog progressDialog;
    private ImageFetcher imageFetcher;
    /**
     * The width in pixels used to size the delete dialog, which is drawn 10 pixels narrower.
     */
    private int width;
    private boolean isMine = false;
    /**
     * Either "mine" or "mine2"; selects whether delete and reload go to the help calls or the
     * complain calls. Any other value sends no request.
     */
    private String flag;
    /**
     * The reply layout and input field live outside the list. Both must be set before any reply
     * tap when isMine is false, because the click handler uses them directly.
     */
    private RelativeLayout rl;
    private EditText sendEt;
    private ZMKMApplication zMKMApplication;


    public LLHZListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public void setEt(EditText et){
        this.sendEt = et;
    }

    public void setImageFetcher(ImageFetcher imageFetcher){
        this.imageFetcher = imageFetcher;
    }

    public void setFlag(String falg){
        this.flag = falg;
    }

    /**
     * When true, getView attaches no reply click listener, so the reply area does nothing.
     */
    public void isMine(boolean isMine){
        this.isMine = isMine;
    }

    public void setRl(RelativeLayout rl){
        this.rl = rl;
    }

    /**
     * Replaces the list reference without notifying; the caller must refresh the view.
     */
    public void setData(LinkedList<Help> list){
        this.projectList = list;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.llhz_list_item, null);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.fromTv = (TextView) convertView.findViewById(R.id.tv_from2);
            holder.replyRl = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head image address is the stored "imageServer" preference joined directly to the
        // entry's head shot path.
        imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
                + projectList.get(position).getHeadShot(), holder.headIv, null,
                true, false);

        holder.contentTv.setText(projectList.get(position).getContent());
        holder.timeTv.setText(projectList.get(position).getTime());
        holder.fromTv.setText(projectList.get(position).getFmName());

        if(!isMine){
            // The listener captures the final position, and it is set again on each bind, so a
            // recycled row replies to the entry it currently shows.
            holder.replyRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl.setVisibility(View.VISIBLE);
                    sendEt.setText("");
                    zMKMApplication = (ZMKMApplication)context.getApplicationContext();
                    // The reply target is kept on the application object as shared state rather
                    // than in this adapter.
                    zMKMApplication.uuid = projectList.get(position).getUuid();
                }
            });
        }

        // Set again on every bind, so a recycled row opens the profile of the entry it currently
        // shows, passing flag "fm" and the entry's fm uuid.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "fm");
                intent.putExtra("uuid", projectList.get(position).getFmUuid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @SuppressLint("RtlHardcoded")
    private void showGestureForgetPWDTips(final String uuid) {
        // The confirm text "确定" sits on the negative button and runs the delete; the positive
        // button carries the cancel string and only closes the dialog.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                context);
        customBuilder
                .setMessage("确定要删除吗")
                .setNegativeButton("确定",  // 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The progress dialog is indeterminate, has an empty title and
                                // message, and the user can cancel it.
                                progressDialog = ProgressDialog.show(context,
                                        "", "", true, true);
                                // If flag is neither "mine" nor "mine2", no request is sent, and
                                // the progress dialog stays until the user cancels it.
                                if("mine".equals(flag)) {
                                    DataUtils.delHelp(uuid, SharedPreferencesUtils
                                            .getSharedPreferences("authToken", context),
                                            handlerForProjectList, context);
                                } else if("mine2".equals(flag)){
                                    DataUtils.delComplain(uuid, SharedPreferencesUtils
                                                    .getSharedPreferences("authToken", context),
                                            handlerForProjectList, context);
                                }
                            }
                        })
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the dialog to the left edge with a 5 px offset and a width of width minus 10. For
        // example, width 720 gives a 710 px dialog with 5 px on each side.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp.x = 5;
        // 新位置X坐标
        // 宽度
        lp.width = width - 10;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Caches the row's child views for reuse by recycled rows.
     */
    class ViewHolder{
        private ImageView headIv; //头像
        private TextView contentTv; //内容
        private TextView timeTv; //发布时间
        private TextView fromTv; // 提醒的用户
        private RelativeLayout replyRl; //回复图标布局
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // Clearing first makes the reloaded page 1 replace the rows instead of being
                // appended after stale ones.
                projectList.clear();
                if("mine".equals(flag)) {
                    DataUtils.getHelpSelfList(context,
                            SharedPreferencesUtils.getSharedPreferences("authToken", context)
                            , 1, handlerForProject2List);
                } else if("mine2".equals(flag)) {
                    DataUtils.getComplainSelfList(context,
                            SharedPreferencesUtils.getSharedPreferences("authToken", context)
                            , 1, handlerForProject2List);
                }
            } else if (1 == msg.what) {

            } else {

            }
        };
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForProject2List = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                LinkedList<Help> projectTempList = (LinkedList<Help>) msg.obj;
                projectList.addAll(projectTempList);
                // This passes the same list object back in, and the notify call that follows
                // triggers the redraw.
                setData(projectList);
                notifyDataSetChanged();
            } else if (1 == msg.what) {

            } else {

            }
        };
    };
}
