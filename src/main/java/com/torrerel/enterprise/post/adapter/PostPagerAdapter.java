/*
 * Serves a fixed list of fragments to a ViewPager, with page titles looked up by the same position
 * in a parallel array.
 */
package com.torrerel.enterprise.post.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PostPagerAdapter extends FragmentPagerAdapter
{

	private List<BaseFragment> fragments = new ArrayList<>();
	private String[] titles;

	public PostPagerAdapter(FragmentManager fm,  List<BaseFragment> data,String[] title)
	{
		super(fm);
		fragments=data;
		titles=title;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// The titles array must be at least as long as the fragment list, since getCount comes
		// from the fragments alone.
		return titles[position];
	}

}
