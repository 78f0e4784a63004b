/*
 * A generic tree searched by value with equals, depth first in insertion order. attach,
 * findParent, parentValueOf and depthOf all go through that search, starting from the node they
 * are called on. addChild links each child back to its parent.
 */
package com.ixrerex.simplify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode<T>
{
	private T value;
	private List<TreeNode<T>> children;

	private TreeNode<T> parent;

	public TreeNode(T value)
	{
		this.value = value;
		children = new ArrayList<TreeNode<T>>();
	}

	public TreeNode(T value, TreeNode<T> parent)
	{
		this.value = value;
		children = new ArrayList<TreeNode<T>>();

		this.parent = parent;
	}

	/**
	 * Returns the first match, or null; each stored value must be non-null because equals is
	 * called on it.
	 */
	public TreeNode<T> findNode(T val)
	{
		TreeNode<T> node = null;

		if (value.equals(val)) node = this;
		else
		{
			Iterator<TreeNode<T>> it = children.iterator();
			while (it.hasNext())
			{
				node = it.next().findNode(val);
				if (node != null) break;
			}
		}

		return node;
	}

	/**
	 * parentNode must already be in the tree.
	 */
	public void attach(T newNode, T parentNode)
	{
		findNode(parentNode).addChild(newNode);
	}

	public TreeNode<T> findParent(T val)
	{
		TreeNode<T> childNode = findNode(val);
		if (childNode == null) return null;

		return childNode.parent;
	}

	/**
	 * Returns val itself when it is absent or held by a node without a parent.
	 */
	public T parentValueOf(T val)
	{
		TreeNode<T> parent = findParent(val);
		if (parent != null) return parent.value;

		return val;
	}

	/**
	 * Returns -1 when absent; in a tree root→a→b, depthOf(b) is 2.
	 */
	public int depthOf(T val)
	{
		int depth = -1;
		if (value.equals(val))
		{
			depth = 0;
		}
		else
		{
			Iterator<TreeNode<T>> it = children.iterator();

			while (it.hasNext())
			{
				depth = it.next().depthOf(val);
				if (depth != -1)
				{
					depth = depth + 1;
					break;
				}
			}
		}

		return depth;
	}

	public void addChild(T newNode)
	{
		children.add(new TreeNode<T>(newNode, this));
	}
}
