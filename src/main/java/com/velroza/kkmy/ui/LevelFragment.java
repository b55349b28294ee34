/*
 * Shows the user's experience value above a child LevelListFragment that lists the experience
 * details. initLevel fills the header from a GetExperienceDetailBean once that data is available.
 */
package com.velroza.kkmy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetExperienceDetailBean;

/**
 * 我的等级: 上方显示经验值, 下方为今日/历史经验明细列表(LevelListFragment)
 */
public class LevelFragment extends Fragment {
    private TextView tv_experience;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level, container, false);
        tv_experience = (TextView) view.findViewById(R.id.tv_experience);
        // The child fragment is added only when the container is empty, so a fragment restored
        // after recreation does not get a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.level_list_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.level_list_container, new LevelListFragment()).commit();
        }
        return view;
    }

    /**
     * 由明细列表在取得数据后调用, 刷新经验值显示
     */
    public void initLevel(GetExperienceDetailBean bean) {
        // Does nothing before onCreateView has set the text view, or when the result is null; a
        // missing experience value is shown as 0.
        if (tv_experience != null && bean.getBody().getResult() != null) {
            String experience = bean.getBody().getResult().getExperience();
            tv_experience.setText("经验值：" + (experience == null ? "0" : experience));
        }
    }
}
