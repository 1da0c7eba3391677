/*
 * Gallery tab: a pull-to-refresh staggered grid of Information posts, paged from
 * WebDataService.getGalleryTopic. initData first shows the cached page-1 response and then
 * requests currentPage. Pulling down resets to page 1 and pulling up asks for the next page. Every
 * success goes through handleGalleryData, which replaces the list on page 1 and appends on later
 * pages. Tapping a post pulls the image links out of its HTML content and opens
 * CarPhotoGalleryActivity with one WebPhoto per link.
 */
package com.telraro.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.telraro.app.R;
import com.telraro.app.activity.CarPhotoGalleryActivity;
import com.telraro.app.adapter.ImgAdapter;
import com.telraro.app.custom.PullToRefreshStaggeredGridView;
import com.telraro.app.data.WebDataService;
import com.telraro.app.exception.BaseException;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.model.Information;
import com.telraro.app.object.MainData;
import com.telraro.app.object.WebPhoto;
import com.telraro.app.utils.ACache;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.CollectionUtils;
import com.telraro.app.utils.GsonUtil;
import com.telraro.app.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图库
 */

public class GalleryFragment extends PagerFragment implements PullToRefreshBase.OnRefreshListener2{
	private static final String TAG = "GalleryFragment";
	private static final String CACHE_KEY="car_gallery_list";

	private List<Information> topList = new ArrayList<>();
	/**
	 * Shared by reference with ImgAdapter, so it is only cleared and refilled, never replaced.
	 */
	private List<Information> postList = new ArrayList<>();

	private PullToRefreshStaggeredGridView listView;
	private ImgAdapter adapter;

	/**
	 * The page being requested; it is 1 while the list holds the first page, and both
	 * handleGalleryData and the cache write test for that.
	 */
	private int currentPage = 1;
	private String diskPath;	//图片存储路径

	@Override
	public String getTitle() {
		return "图库";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.map_depot;
	}

	@Override
	protected void initView() {
		initListView();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// 首先显示缓存的内容
		String content = ACache.get(getActivity()).getAsString(CACHE_KEY);
		if(!StringUtils.isEmpty(content)){
			handleGalleryData(content);
		}
		getGalleryData();
	}

	@Override
	public List<Information> getPostList() {
		return postList;
	}

	@Override
	public List<Information> getTopList() {
		return topList;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Empties the grid at once, before the new page 1 arrives.
		postList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		getGalleryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		currentPage ++;
		getGalleryData();
	}

	private void initListView(){
		listView = (PullToRefreshStaggeredGridView) getView().findViewById(R.id.grid_view);
		adapter = new ImgAdapter(getActivity(),postList);
		// BOTH turns on pull-down to reload and pull-up to load more, and both go to this
		// fragment's OnRefreshListener2 methods.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = listView.getRefreshableView().getItemAtPosition(position);
				if(object instanceof Information){
					Information information = (Information)object;
					// The post's content is HTML whose href links are the photos; the brief
					// becomes the gallery title.
					String urls = information.getContent();
					String title = information.getBrief();
					Log.d("title",title);
					Intent intent = new Intent(activity, CarPhotoGalleryActivity.class);
					intent.putExtra("current", 0);
					// getWebPhotoList returns an ArrayList, which is Serializable, so the cast
					// holds.
					intent.putExtra("webPhotoList", (Serializable) getWebPhotoList(urls));
					intent.putExtra("title",title);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 从内容中解析出图片链接，并为每一张图片生成ACHE文件夹下的本地路径
	 */
	private List<WebPhoto> getWebPhotoList(String urls){
		//获取SD卡路径
		diskPath = Environment.getExternalStorageDirectory().getPath() + "/ACHE/";
		// Creates the ACHE folder on external storage if it is missing; each photo's local path
		// points into it.
		File appDirectory = new File(diskPath);
		if (!appDirectory.exists())
			appDirectory.mkdirs();
		Log.d(TAG,"diskPath:" + diskPath + " exisit:" + appDirectory.exists());
		String regular = "href=\"([^\"]*)" ;
		Pattern p = Pattern.compile(regular ,Pattern.DOTALL);
		Matcher m = p.matcher(urls);
		List<WebPhoto> webPhotoList = new ArrayList<>();
		while(m.find()){
			String picUrl = m.group().replaceAll("href=\"","");
			// A link with no slash keeps its whole text as the name, because lastIndexOf gives -1
			// and adding 1 gives 0; links that end in the same file name share one local path.
			String name = picUrl.substring(picUrl.lastIndexOf("/")+1);
			String localPath = diskPath + name;
			String srcPath = "file://" + diskPath + name;
			WebPhoto webPhoto = new WebPhoto();
			webPhoto.setUrl(picUrl);
			webPhoto.setName(name);
			webPhoto.setLocalPath(localPath);
			webPhoto.setSrcPath(srcPath);
			webPhotoList.add(webPhoto);
		}

		// The list is empty when the content has no href attribute.
		return webPhotoList;
	}

	private void getGalleryData(){
		WebDataService.getGalleryTopic(currentPage, new StringCallBack() {
			@Override
			public void success(String response) {
				handleGalleryData(response);
				if(currentPage == 1){
					// Only page 1 is cached, and that is the page initData shows on the next
					// start.
					ACache.get(getActivity()).put(CACHE_KEY, response,Integer.MAX_VALUE);
				}
			}

			@Override
			public void error(BaseException e) {
				// The failed page is asked for again next time.
				currentPage--;
				listView.onRefreshComplete();
				AndroidUtils.toastInMiddle(getActivity(), e.getMessage());
			}
		});
	}

	private void handleGalleryData(String json){
		MainData mainData = GsonUtil.mainJson2MainData(json);
		// An empty post list only stops the refresh indicator and leaves the items already shown
		// untouched.
		if(CollectionUtils.isEmpty(mainData.getPostList())){
			Log.e(TAG,"fail to get gallery data from server.");
			listView.onRefreshComplete();
		}else{
			// 第一页的数据替换已显示的（缓存）内容
			if(currentPage == 1){
				postList.clear();
			}
			postList.addAll(mainData.getPostList());
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}
}
