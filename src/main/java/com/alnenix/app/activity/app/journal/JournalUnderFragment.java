/*
 * Shows a tree as a flat, expandable list in which each bean's level gives its depth. The root
 * nodes load in initView. Tapping a closed parent requests its children, and the callback inserts
 * them below the parent. Tapping an open parent removes the deeper rows beneath it. Child requests
 * use ids from 300000 up that encode the parent's level and row, and pendingParents ties each id
 * to its parent so that children land below the parent's current row.
 */
package com.alnenix.app.activity.app.journal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.vo.JourUnderListVO;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JournalUnderFragment extends BaseFragment{
    private ListView lvContent;
    private JourUnderListAdapter adapter;

    /**
     * Request id for the root-level load; child requests use ids from 300000 up.
     */
    private static final int GET_UNDERLINE = 1000;

    // Parent node waiting for its children, keyed by request id.
    private final Map<Integer, JourUnderListVO.RtDataBean> pendingParents = new HashMap<>();

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journal_under, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new JourUnderListAdapter(getActivity(),lvContent);
        lvContent.setAdapter(adapter);
        // Root nodes are requested as soon as the view exists, with only the default params.
        startHttpRequest("POST","/diaryController/getXsTree.action",getDefaultParam(),GET_UNDERLINE);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final JourUnderListVO.RtDataBean bean = (JourUnderListVO.RtDataBean) adapter.getDataList().get(i);
                if (bean.isParent() && !bean.isMyOpen()) {
                    // The node is marked open before its children arrive, so a second tap in the
                    // meantime takes the collapse branch.
                    bean.setMyOpen(true);
                    int level = bean.getLevel();
                    // request id carries the clicked node's level and list position
                    final int requestId = 300000+level*1000+i;
                    String orgId = bean.getId();
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("id",orgId));
                    // Keeps the parent under its id so the callback can insert the children below
                    // the parent's current row, even if rows have shifted since the tap.
                    pendingParents.put(requestId, bean);
                    startHttpRequest("POST","/diaryController/getXsTree.action",params,requestId);
                } else if (bean.isParent() && bean.isMyOpen()) {
                    bean.setMyOpen(false);
                    int level = bean.getLevel();
                    List<JourUnderListVO.RtDataBean> dataList = adapter.getDataList();
                    List<JourUnderListVO.RtDataBean> deleteList = new ArrayList<>();
                    // Walks down from the row after the parent, collecting deeper rows and
                    // stopping at the first row on the parent's level; e.g. a level-1 parent at
                    // row 3 with rows 4 to 6 at levels 2, 3, 2 and row 7 at level 1 loses rows 4
                    // to 6.
                    for (int j = i + 1; j < dataList.size(); j++) {
                        JourUnderListVO.RtDataBean vo = dataList.get(j);
                        if (vo.getLevel() > level) {
                            deleteList.add(vo);
                        } else if (vo.getLevel() == level) {
                            break;
                        }
                    }
                    // Removal waits until the scan ends, so the loop's indices do not shift while
                    // it runs.
                    for (JourUnderListVO.RtDataBean vo : deleteList) {
                        dataList.remove(vo);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCallBackFromThread(String callBack, int requestId) {
        super.onCallBackFromThread(callBack, requestId);
        Gson gson = new Gson();
        JourUnderListVO vo;
        switch (requestId){
            case GET_UNDERLINE:
                vo = gson.fromJson(callBack,JourUnderListVO.class);
                // Root rows keep the level they were parsed with.
                adapter.addLast(vo.getRtData());
                break;
            default:
                // Decodes the id built on tap. For example, 302015 gives parent level 2, child
                // level 3, inserted right below the parent's current row.
                if (requestId >= 300000) {
                    int previousLevel = ((requestId - 300000) / 1000);
                    int level = previousLevel + 1;
                    JourUnderListVO.RtDataBean parent = pendingParents.remove(requestId);
                    // With the parent in the map, its current index is used; without an entry, the
                    // tap position taken from the id is used. indexOf gives -1 when the parent is
                    // no longer in the list, which makes position 0.
                    int position = parent == null ? requestId % 1000 + 1 : adapter.getDataList().indexOf(parent) + 1;
                    // A parent that is gone from the list gets no children inserted.
                    if (position == 0) {
                        break;
                    }
                    vo = gson.fromJson(callBack, JourUnderListVO.class);
                    List<JourUnderListVO.RtDataBean> mailOutBeens = adapter.getDataList();
                    // Each child is inserted at the same index, so the children end up in reverse
                    // order: A, B, C inserted at 5 come out as C, B, A.
                    for (JourUnderListVO.RtDataBean bean : vo.getRtData()) {
                        // Children take the parent's level plus one, which the collapse scan
                        // relies on to find them.
                        bean.setLevel(level);
                        mailOutBeens.add(position,bean);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void initValue() {

    }
}
