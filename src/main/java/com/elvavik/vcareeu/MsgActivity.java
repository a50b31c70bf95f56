/*
 * Shows a paged, pull-to-refresh list of hint messages from the server, with multi-select delete
 * and clear-all. The first load and load-more request 20 items starting at offset*20, while
 * pull-to-refresh fetches everything already loaded. Replies are parsed in response into the
 * staging list mdata, and handler message 0 moves them into data, the list the adapter displays. A
 * long press enters select mode, tracked by isSelectState and each item's status flag. The title
 * bar's close, clear and select-all actions, and the back key, act on that mode.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.MsgAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.HintData;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.HintRev;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.view.ClearListener;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.SelectAllListener;
import com.elvavik.vcareeu.view.TitlebarDel;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends Activity implements HttpResponseListener{

    private TitlebarDel titlebar;
    private ListView msg_list;
    private List<HintData> data;
    private MsgAdapter adapter;
    private DBManager dbManager;
    /**
     * Counts the pages of 20 received so far. It grows on each successful list reply unless a
     * refresh is in progress.
     */
    private int offset=0;
    /**
     * Staging buffer that response fills and handler case 0 drains into data.
     */
    private List<HintData> mdata;
    /**
     * These two flags tell response whether to finish a pull-down refresh, a load-more, or neither
     * (the first load).
     */
    private boolean is_refresh=false;
    private boolean is_loadmore=false;
    private Handler refresh_succed;
    private Handler loadmore_succed;
    private boolean isSelectState=false;
    private LoadingDialog dialog;
    /**
     * Collects the ids of the checked items; it is serialized into hint_id for the delete request.
     */
    private List<String> stringList=new ArrayList<String>();
    private String hint_id="";
    private Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Appends the staged items, then empties mdata so the next reply starts from nothing,
			// and redraws the list.
			case 0:
				dialog.stopLoading();
				data.addAll(mdata);
				mdata.clear();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// Sent just before case 0 during a refresh. Messages on one handler run in the
				// order they were sent, so the old rows are cleared before the new ones are
				// appended.
				data.clear();
				break;
			case 2:
				dialog.stopLoading();
				Toast.makeText(MsgActivity.this, R.string.MsgActivity_no_event,Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(MsgActivity.this, R.string.MsgActivity_del_success,Toast.LENGTH_LONG).show();
				break;
			// Posted after a long press; it marks select mode and shows the select-all control.
			case 4:
				isSelectState=true;
				titlebar.setSelect_all_Visibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case 21:
				dialog.stopLoading();
				Toast.makeText(MsgActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
			default:
				break;
			}
    	};
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Lets this screen appear over a non-secure lock screen.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(this);
        setContentView(R.layout.activity_msg);
        dialog=new LoadingDialog(this);
        dialog.startLoading();
        initView();
    }
    

    private void initView() {
        titlebar=(TitlebarDel) findViewById(R.id.msg_title);
        titlebar.setTitle(getString(R.string.MsgActivity_title));
        titlebar.setListener(new ClickListener() {
            
            @Override
            public void close() {
            	// In select mode, close only leaves that mode: it unchecks every item and hides
            	// select-all. Outside select mode it finishes the activity.
            	if (isSelectState) {
            		titlebar.setSelect_all_Visibility(View.GONE);
            		adapter.setSelectStates(false);
            		for (int i = 0; i < data.size(); i++) {
            			data.get(i).setStatus(false);
            		}
            		adapter.notifyDataSetChanged();
            		isSelectState=false;
            	}else{
            		MsgActivity.this.finish();
            	}
            }
        });
        titlebar.setClearListener(new ClearListener() {
            @Override
            public void clear() {
            	// In select mode the confirm button deletes the checked items. Otherwise it asks
            	// to delete all messages.
            	if (isSelectState) {
            		new MaterialDialog.Builder(MsgActivity.this).content(R.string.MsgActivity_select)
            		.positiveText(R.string.HomesDetailActivity_ok)
            		.negativeText(R.string.HomesDetailActivity_cancel)
            		.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									for (int i = 0; i < data.size(); i++) {
		            					if (data.get(i).getStatus()) {
											stringList.add(data.get(i).getId());
											// The i-- keeps the loop on the element that shifted
											// into index i. For checked a and b and unchecked c: a
											// is removed at 0, i returns to 0, b is then found
											// there and removed, and c is tested at 0.
											data.remove(i);
											i--;
										}
		            				}
		            				hint_id=new Gson().toJson(stringList);
		            				// hint_id is a JSON array such as ["5","9"]. "[]" means
		            				// nothing was checked, so no request is sent and select mode
		            				// stays on.
		            				if (!hint_id.equals("[]")) {
		            					titlebar.setSelect_all_Visibility(View.GONE);
			            				adapter.setSelectStates(false);
			            				isSelectState = false;
					                    adapter.notifyDataSetChanged();
					                    Log.d("delete", hint_id);
					                    ConnetionTools tool =ConnetionTools.instean(MsgActivity.this);
					                    tool.setListener(MsgActivity.this);
					                    tool.delHint(Zksmart.zksmart.getShareVlues("SID"),hint_id);
									}
								}
			            	})
            		.show();
				}else{
					new MaterialDialog.Builder(MsgActivity.this).content(R.string.MsgActivity_delete_message)
            		.positiveText(R.string.HomesDetailActivity_ok)
            		.negativeText(R.string.HomesDetailActivity_cancel)
            		.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									ConnetionTools tool =ConnetionTools.instean(MsgActivity.this);
				                    tool.setListener(MsgActivity.this);
				                    // The id "0" is sent to delete every message. The local list
				                    // is cleared at once without waiting for the reply, and
				                    // message 0 then redraws the empty list.
				                    tool.delHint(Zksmart.zksmart.getShareVlues("SID"),"0");
									data.clear();
									handler.sendEmptyMessage(0);
									}
			            	})
            		.show();
				}
            }
        });
        titlebar.setSelectAllListener(new SelectAllListener() {
			@Override
			public void select() {
				// is starts true and is ANDed with each status, so it stays true only when every
				// item is checked (or the list is empty). In that case all items are unchecked;
				// otherwise all are checked, giving a toggle.
				boolean is=true;
				for (int i = 0; i < data.size(); i++) {
					is &= data.get(i).getStatus();
				}
				if (is) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setStatus(false);
					}
				}else{
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setStatus(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
        final PullToRefreshLayout pull_layout = (PullToRefreshLayout) findViewById(R.id.msg_list);
        pull_layout.setOnPullListener(new MyPullListener());
        msg_list=(ListView) pull_layout.getPullableView();
        data=new ArrayList<HintData>();
        mdata=new ArrayList<HintData>();
        // The adapter holds the same data list that this class mutates, so every change must be
        // followed by notifyDataSetChanged.
        adapter=new MsgAdapter(this,handler, data, R.layout.msg_list,this);
        msg_list.setAdapter(adapter);
        msg_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectStates(true);
				handler.sendEmptyMessage(4);
				return true;
			}
		});
        // Without network, message 0 still stops the loading dialog started in onCreate and shows
        // the empty list.
        if (new NetworkCheck(MsgActivity.this).checkNet(MsgActivity.this)) {
        	initData();
		}else{
			handler.sendEmptyMessage(0);
        	Toast.makeText(MsgActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
		}
    }
    private void initData() {
        ConnetionTools tool= ConnetionTools.instean(this);
        tool.setListener(this);
        // Requests the next page of 20. For example, offset 2 sends start "40" and count "20".
        tool.getHint(Zksmart.zksmart.getShareVlues("SID"), String.valueOf(offset*20), "20");
    }
    private void initData1() {
        ConnetionTools tool= ConnetionTools.instean(this);
        tool.setListener(this);
        // Re-fetches from the start everything loaded so far. For example, offset 3 sends start
        // "0" and count "60"; with offset 0 the count is "0".
        tool.getHint(Zksmart.zksmart.getShareVlues("SID"), "0", String.valueOf(offset*20));
    }
    public class MyPullListener implements PullToRefreshLayout.OnPullListener {
        public MyPullListener() {
        }

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        	if (!new NetworkCheck(MsgActivity.this).checkNet((Activity)MsgActivity.this)) {
        		pullToRefreshLayout.refreshFinish(1);
            } else{
            	is_refresh=true;
                initData1();
                refresh_succed=new Handler(){
                    public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                    case 0:
                        is_refresh=false;
                        pullToRefreshLayout.refreshFinish(0);
                        break;
                    case 1:
                        is_refresh=false;
                        pullToRefreshLayout.refreshFinish(2);
                    default:
                        break;
                    }
                };
                };
            }	
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        	if (!new NetworkCheck(MsgActivity.this).checkNet((Activity)MsgActivity.this)) {
        		pullToRefreshLayout.loadmoreFinish(1);
            } else{
            	is_loadmore=true;
                initData();
                loadmore_succed=new Handler(){
                    public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                    case 0:
                        is_loadmore=false;
                        pullToRefreshLayout.loadmoreFinish(0);
                        break;
                    case 1:
                        is_loadmore=false;
                        pullToRefreshLayout.loadmoreFinish(2);
                    default:
                        break;
                        }
                    };
                };
            }
        }
    }

    @Override
    public void response(int code, String arg, int requestCode) {
        if (code==200){
            if (requestCode== 20) {
                Type type = new TypeToken<HintRev>(){}.getType();
                HintRev rev= new Gson().fromJson(arg, type);
                if (rev.getResult()==1){
                	handler.sendEmptyMessage(0);
                } else {
                    Message me=Message.obtain();
                    me.what=1;
                    me.obj=rev.getError();
                    handler.sendMessage(me);
                }
          } else if (requestCode== 39) {
                Type type = new TypeToken<HintRev>(){}.getType();
                final HintRev rev= new Gson().fromJson(arg, type);
                if (rev.getResult()==1){
                	// offset advances only when not refreshing, because a refresh reloads the
                	// range already counted.
                	if (!is_refresh)
                    offset++;
                	for (HintData hint : rev.getData().getData()) {
						// New rows start unchecked so they are not picked up by a later
						// select-mode delete.
						hint.setStatus(false);
                		mdata.add(hint);
					}
                	// An empty reply ends the active pull with state 2. On the first load it stops
                	// the loading dialog and shows the no-event toast instead.
                	if (mdata.size()==0) {
                		if (is_refresh) {
                			refresh_succed.sendEmptyMessage(1);
                		} else if(is_loadmore) {
                			loadmore_succed.sendEmptyMessage(1);
                		}else{
                			handler.sendEmptyMessage(2);
                		}
					}else{
						if (is_refresh) {
							refresh_succed.sendEmptyMessage(0);
							handler.sendEmptyMessage(1);
						}
		                if (is_loadmore) {
		                    loadmore_succed.sendEmptyMessage(0);
		                } 
						handler.sendEmptyMessage(0);
					}
                } else {
                	handler.sendEmptyMessage(2);
                }
            } else if (requestCode== 40) {
                handler.sendEmptyMessage(3);
            }
    else{
		handler.sendEmptyMessage(2);
	}
        } else {
        	handler.sendEmptyMessage(21);
        }
    }
    @Override
    public void onBackPressed() {
    	if (isSelectState) {
    		 titlebar.setSelect_all_Visibility(View.GONE);
             adapter.setSelectStates(false);
             for (int i = 0; i < data.size(); i++) {
                 data.get(i).setStatus(false);
             }
             adapter.notifyDataSetChanged();
             isSelectState=false;
		}else{
			MsgActivity.this.finish();
		}
    }
    @Override
	public void onResume() {
	    super.onResume();
	    // Opens the analytics session, which onPause closes.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
