/*
 * Declares a BaseFragment subclass that adds no members of its own.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;

public class VideoEditVideoFragment extends BaseFragment{

}
