/*
 * Topic tab built on InformationFragment. It works like the news tab, except that pages come from
 * WebDataService.getCarTopic and page 1 is cached under car_topic_list. initData renders a cached
 * page-1 response first and then calls the base initData, which schedules the network request.
 */
package com.telraro.app.fragment;

import com.telraro.app.data.WebDataService;
import com.telraro.app.exception.BaseException;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.utils.ACache;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.StringUtils;

/**
 * @description: 专栏
 */
public class TopicFragment extends InformationFragment{

    private static final  String CACHE_KEY = "car_topic_list";
    @Override
    public String getTitle() {
        return "专栏";
    }

    @Override
    public void getInformationFromServer() {
        WebDataService.getCarTopic(currentPage, new StringCallBack() {
            @Override
            public void success(String response) {
                handleInformationFromServer(response);

                if(currentPage == 1){
                    // Caching only page 1 lets initData show the first page on the next start,
                    // before the network answers.
                    ACache.get(getActivity()).put(CACHE_KEY, response,Integer.MAX_VALUE);
                }
            }

            @Override
            public void error(BaseException e) {
                // The failed page is asked for again next time.
                currentPage--;
                // The indicator is stopped only if it is still showing.
                stopLoadingAndRefresh();
                AndroidUtils.toastInMiddle(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        String content = ACache.get(getActivity()).getAsString(CACHE_KEY);
        if(!StringUtils.isEmpty(content)){
            handleInformationFromServer(content);
        }
        super.initData();
    }
}
