/*
 * Shows the detail screen for one community notice passed in the launching Intent under
 * "hlcCommunitynews": its page URL goes into a WebView, and further sections are filled according
 * to the notice type. Type 1 asks DataUtils for related news and comments, type 2 asks for the
 * activity status, and other types show only the page. Results arrive as Messages on three
 * Handlers, which copy a non-empty result and reveal up to three fixed rows per section, or the
 * interest and sign-up counts. initView runs before any request is sent, because the handlers
 * write into the views it looks up.
 */
package com.elreza.zmkm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.HlcActivityIntrested;
import com.elreza.zmkm.model.HlcComment;
import com.elreza.zmkm.model.HlcCommunitynews;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * Code here only ever sets sections below the page to VISIBLE and never hides them, so each one
 * starts in whatever visibility the layout XML gives it.
 */
public class SqggDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeadRl;
	private ImageView mLeftIv;
	private TextView mMiddleTv;
	/**
	 * Loads comment head-shot images into the avatar ImageViews, using the memory cache set up in
	 * onCreate and the default_head drawable as a placeholder.
	 */
	private ImageFetcher imageFetcher;
	/**
	 * Read once in onCreate and sent with every DataUtils request made by this screen.
	 */
	private String mAuthtoken;

	/** 社区公告详情*/
	private WebView mWebView;
	private ImageView mPyqImg;
	private ImageView mQqImg;
	private ImageView mWxImg;
	private TextView mIntertestActionTxt;
	private TextView mJoinActionTxt;
	/** 社区动态*/
	private TextView mRelativeNewsTitle;
	private TextView mInterestTxt;
	private TextView mJoinTxt;
	private LinearLayout mRelativeNewsLayout1;
	private TextView mRelativeNewsTxt1;
	private TextView mRelativeNewsTimeTxt1;
	private LinearLayout mRelativeNewsLayout2;
	private TextView mRelativeNewsTxt2;
	private TextView mRelativeNewsTimeTxt2;
	private LinearLayout mRelativeNewsLayout3;
	private TextView mRelativeNewsTxt3;
	private TextView mRelativeNewsTimeTxt3;
	/**
	 * Holds the latest related-news result. It is cleared on every success message, even when the
	 * new result is empty, and only its first three items are displayed.
	 */
	private ArrayList<HlcCommunitynews> mRelativeNewsList = new ArrayList<HlcCommunitynews>();
	/** 评论*/
	private LinearLayout mCommentTitleLayout;
	private TextView mMoreCommentTxt;
	private RelativeLayout mCommentLayout1;
	private TextView mCommentContentTxt1;
	private ImageView mCommentImg1;
	private TextView mCommentNameTxt1;
	private TextView mCommentTimeTxt1;
    private RelativeLayout mCommentLayout2;
	private TextView mCommentContentTxt2;
	private ImageView mCommentImg2;
	private TextView mCommentNameTxt2;
	private TextView mCommentTimeTxt2;
    private RelativeLayout mCommentLayout3;
	private TextView mCommentContentTxt3;
	private ImageView mCommentImg3;
	private TextView mCommentNameTxt3;
	private TextView mCommentTimeTxt3;
	private EditText mInputEdt;
	/**
	 * Holds the latest comment result under the same rules as mRelativeNewsList: cleared on each
	 * success message, with the first three items shown.
	 */
	private ArrayList<HlcComment> mCommentList = new ArrayList<HlcComment>();
	/** 活动详情*/
	private LinearLayout mActivityStatusLayout;
	private LinearLayout mActivityactionLayout;


	/**
	 * The notice taken from the Intent. Its notice id keys every request, and its type decides
	 * which sections are requested.
	 */
	private HlcCommunitynews mHlcCommunitynews;
	private int mIsfunc;
	private int mType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cache parameters are built before the fetcher so they can be attached right after it is
		// created. The cache uses the name "thumbs".
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);
        // Avatars show this drawable until their download finishes.
        imageFetcher.setLoadingImage(R.drawable.default_head);
		setContentView(R.layout.activity_sqgg_detail);
		// The token must be read before initViewByType runs, since that method sends it with the
		// requests it starts.
		mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		initView();
		// The launching Intent must carry a HlcCommunitynews under this key; the next three lines
		// dereference it without a null check.
		mHlcCommunitynews = (HlcCommunitynews) getIntent().getSerializableExtra("hlcCommunitynews");
		// Starts the asynchronous requests first; their results come back later through the
		// Handlers, after the WebView has begun loading.
		initViewByType(mHlcCommunitynews.getNotice_type());
		initCommentFunction(mHlcCommunitynews.getIs_func());
		mWebView.loadUrl(mHlcCommunitynews.getNotice_url());
	}

	private void initView(){
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		
		mLeftIv = (ImageView) findViewById(R.id.iv_left);
		mLeftIv.setBackgroundResource(R.drawable.fh);
		mLeftIv.setVisibility(View.VISIBLE);
		mLeftIv.setOnClickListener(this);
		
		mMiddleTv = (TextView) findViewById(R.id.tv_middle);
		mMiddleTv.setText(getResources().getString(R.string.jm_sqgg));
		mMiddleTv.setVisibility(View.VISIBLE);
		mMiddleTv.setTextColor(getResources().getColor(R.color.gray1));
		mWebView = (WebView) findViewById(R.id.sqgg_detail_webview);
		mPyqImg = (ImageView) findViewById(R.id.sqgg_detail_pyq);
		mQqImg = (ImageView) findViewById(R.id.sqgg_detail_qq);
		mWxImg = (ImageView) findViewById(R.id.sqgg_detail_wx);
		mActivityStatusLayout = (LinearLayout) findViewById(R.id.sqgg_detail_activity_status_layout);
		mInterestTxt = (TextView) findViewById(R.id.sqgg_detail_interest_txt);
		mJoinTxt = (TextView) findViewById(R.id.sqgg_detail_join_txt);
		mActivityactionLayout = (LinearLayout) findViewById(R.id.sqgg_detail_activity_action_layout);
		mIntertestActionTxt = (TextView) findViewById(R.id.sqgg_detail_interest_action_txt);
		mJoinActionTxt = (TextView) findViewById(R.id.sqgg_detail_join_action_txt);
		mRelativeNewsTitle = (TextView) findViewById(R.id.sqgg_detail_relation_news_title);
		mRelativeNewsLayout1 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_1);
		mRelativeNewsTxt1 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_1);
		mRelativeNewsTimeTxt1 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_1);
		mRelativeNewsLayout2 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_2);
		mRelativeNewsTxt2 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_2);
		mRelativeNewsTimeTxt2 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_2);
		mRelativeNewsLayout3 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_3);
		mRelativeNewsTxt3 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_3);
		mRelativeNewsTimeTxt3 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_3);
		mCommentTitleLayout = (LinearLayout) findViewById(R.id.sqgg_detail_comment_title_layout);
		mMoreCommentTxt = (TextView) findViewById(R.id.sqgg_detail_more_comment_txt);
		mCommentLayout1 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_1);
		mCommentContentTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_1);
		mCommentImg1 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_1);
		mCommentNameTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_1);
		mCommentTimeTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_1);
		mCommentLayout2 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_2);
		mCommentContentTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_2);
		mCommentImg2 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_2);
		mCommentNameTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_2);
		mCommentTimeTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_2);
		mCommentLayout3 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_3);
		mCommentContentTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_3);
		mCommentImg3 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_3);
		mCommentNameTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_3);
		mCommentTimeTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_3);
		mInputEdt = (EditText) findViewById(R.id.sqgg_detail_commet_edt);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener in initView, so any other view passed in is
		// ignored.
		if(v==mLeftIv){
			finish();
		}
	}
	
	/**
	 * position is the notice type. Type 1 requests related news and comments for the notice id,
	 * type 2 requests the activity's interest and sign-up counts, and any other value requests
	 * nothing beyond the web page.
	 */
	private void initViewByType(int position){
		switch (position) {
		case 1:
			DataUtils.getHlcRelativeCommunityNewsList(this, mAuthtoken, mHlcCommunitynews.getNotice_id(), mRelativeHandler);
			DataUtils.getHlcCommentList(this, mAuthtoken, mHlcCommunitynews.getNotice_id(), 1, mCommentHandler);
			break;
		case 2:
			DataUtils.getActivityStatus(this, mAuthtoken, mHlcCommunitynews.getNotice_id(), mInterestHandler);
			break;
		default:
			break;
		}
		
	}
	
	private void initCommentFunction(int position){
		switch (position) {
		default:
			break;
		}
		
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that builds the activity, the main thread,
	 * so handleMessage can touch views directly.
	 */
	private Handler mRelativeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 counts as success. Any other value is ignored and leaves the section as
			// it was.
			if(msg.what == 0){
				// Clearing happens before the null and empty check, so a null or empty result
				// empties the list but leaves rows shown earlier visible.
				mRelativeNewsList.clear();
				// msg.obj must be an ArrayList of HlcCommunitynews; the unchecked cast would fail
				// on any other object type.
				ArrayList<HlcCommunitynews> resultList = (ArrayList<HlcCommunitynews>) msg.obj;
				if(resultList != null && resultList.size() != 0){
					mRelativeNewsList.addAll(resultList);
					showRelativenewsLayout(mRelativeNewsList);
				}
			}
		};
	};
	
	private Handler mCommentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mCommentList.clear();
				// msg.obj must be an ArrayList of HlcComment. As with related news, a null or
				// empty list leaves the section unchanged on screen.
				ArrayList<HlcComment> resultList = (ArrayList<HlcComment>) msg.obj;
				if(resultList != null && resultList.size() != 0){
					mCommentList.addAll(resultList);
					showCommentLayout(mCommentList);
				}
			}
		};
	};
	
	private Handler mInterestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// A null result on a success message is ignored, so neither activity layout is
				// revealed.
				HlcActivityIntrested result = (HlcActivityIntrested) msg.obj;
				if(result != null){
					showActivityActionLayout();
					showActivityStatusLayout();
					// The count is followed directly by the label with no space; for example, a
					// like count of 12 is shown as "12感兴趣".
					mInterestTxt.setText(result.getLikeNum()+"感兴趣");
					mJoinTxt.setText(result.getAddNum()+"已报名");
				}
			}
		};
	};
	
	/**
	 * 显示相关新闻
	 */
	private void showRelativenewsLayout(ArrayList<HlcCommunitynews> relativeNewsList){
		// The section title is shown for any non-empty list.
		mRelativeNewsTitle.setVisibility(View.VISIBLE);
		// Callers pass only non-empty lists, so size is at least 1 here and the default branch is
		// not reached in practice.
		int size = relativeNewsList.size();
		// Only the first three items have rows. Sizes 1 to 3 reveal that many rows, and a longer
		// list reveals the first three.
		switch (Math.min(size, 3)) {
		case 1:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(relativeNewsList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(relativeNewsList.get(0).getTime());
			break;
		case 2:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(relativeNewsList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(relativeNewsList.get(0).getTime());
			mRelativeNewsLayout2.setVisibility(View.VISIBLE);
			mRelativeNewsTxt2.setText(relativeNewsList.get(1).getNotice_title());
			mRelativeNewsTimeTxt2.setText(relativeNewsList.get(1).getTime());
			break;
		// Each case rewrites rows 1 to n from scratch. Rows beyond n keep any state from an
		// earlier call, since nothing hides them.
		case 3:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(relativeNewsList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(relativeNewsList.get(0).getTime());
			mRelativeNewsLayout2.setVisibility(View.VISIBLE);
			mRelativeNewsTxt2.setText(relativeNewsList.get(1).getNotice_title());
			mRelativeNewsTimeTxt2.setText(relativeNewsList.get(1).getTime());
			mRelativeNewsLayout3.setVisibility(View.VISIBLE);
			mRelativeNewsTxt3.setText(relativeNewsList.get(2).getNotice_title());
			mRelativeNewsTimeTxt3.setText(relativeNewsList.get(2).getTime());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示评论列表
	 */
	private void showCommentLayout(ArrayList<HlcComment> commentlist){
		// The comment header is shown as soon as any non-empty comment list arrives.
		mCommentTitleLayout.setVisibility(View.VISIBLE);
		int size = commentlist.size();
		// The list is capped at three rows. For example, a list of 5 comments gives Math.min(5, 3)
		// = 3, so items 0 to 2 fill rows 1 to 3, and a list of 2 fills rows 1 and 2.
		switch (Math.min(size, 3)) {
		case 1:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			// The avatar URL is the stored "imageServer" preference string followed directly by
			// the comment's head-shot value, with no separator added, so the stored prefix must
			// end exactly where the path begins.
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(0).getHeadShot(), mCommentImg1, null, false,false);
			break;
		case 2:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(0).getHeadShot(), mCommentImg1, null, false,false);
			mCommentLayout2.setVisibility(View.VISIBLE);
			mCommentContentTxt2.setText(commentlist.get(1).getComment());
			mCommentNameTxt2.setText(commentlist.get(1).getNickname());
			mCommentTimeTxt2.setText(commentlist.get(1).getTime());
			// Row 2 repeats row 1's pattern with item 1 and its own avatar view. Each row has a
			// separate ImageView, so loads do not overwrite each other.
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(1).getHeadShot(), mCommentImg2, null, false,false);
			break;
		case 3:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(0).getHeadShot(), mCommentImg1, null, false,false);
			mCommentLayout2.setVisibility(View.VISIBLE);
			mCommentContentTxt2.setText(commentlist.get(1).getComment());
			mCommentNameTxt2.setText(commentlist.get(1).getNickname());
			mCommentTimeTxt2.setText(commentlist.get(1).getTime());
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(1).getHeadShot(), mCommentImg2, null, false,false);
			mCommentLayout3.setVisibility(View.VISIBLE);
			mCommentContentTxt3.setText(commentlist.get(2).getComment());
			mCommentNameTxt3.setText(commentlist.get(2).getNickname());
			mCommentTimeTxt3.setText(commentlist.get(2).getTime());
			// The preference is read again for each avatar rather than once per call, so all three
			// URLs use whatever value is stored at that moment.
			imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", this)+commentlist.get(2).getHeadShot(), mCommentImg3, null, false,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示我要评论输入框
	 */
	private void showInputEdt(){
		mInputEdt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示活动状态
	 */
	private void showActivityStatusLayout(){
		// Called only from mInterestHandler, once a non-null status result has arrived.
		mActivityStatusLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示报名和兴趣按钮
	 */
	private void showActivityActionLayout(){
		// Called only from mInterestHandler, just before the status layout is revealed and the two
		// counts are written.
		mActivityactionLayout.setVisibility(View.VISIBLE);
	}
}
