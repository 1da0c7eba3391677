/*
 * Supplies the car comment list for InformationFragment. It fetches page currentPage through
 * WebDataService and passes the raw response to handleInformationFromServer. Page 1 is kept in
 * ACache so it can be shown before the network answers.
 */
package com.telraro.app.fragment;

import com.telraro.app.data.WebDataService;
import com.telraro.app.exception.BaseException;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.utils.ACache;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.StringUtils;

public class CarCommentFragment extends InformationFragment {

    private static final String CACHE_KEY = "car_comment_list";

    @Override
    public String getTitle() {
        return "车评";
    }

    @Override
    public void getInformationFromServer() {
        WebDataService.getCarComment(currentPage, new StringCallBack() {

            @Override
            public void success(String response) {
                handleInformationFromServer(response);
                // Only page 1 is cached, with Integer.MAX_VALUE as its save time, because initData
                // restores only the first page.
                if (currentPage == 1) {
                    ACache.get(getActivity()).put(CACHE_KEY, response, Integer.MAX_VALUE);
                }
            }

            @Override
            public void error(BaseException e) {
                // The failed page is asked for again next time.
                currentPage--;
                stopLoadingAndRefresh();
                AndroidUtils.toastInMiddle(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        // A cached first page is shown first, then the inherited initData runs.
        String content = ACache.get(getActivity()).getAsString(CACHE_KEY);
        if (!StringUtils.isEmpty(content)) {
            handleInformationFromServer(content);
        }
        super.initData();
    }
}
