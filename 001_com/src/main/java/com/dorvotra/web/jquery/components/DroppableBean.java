/*
 * Declares setters for jQuery UI droppable options on a tag component; every option is passed as a
 * String, including flags and numbers, and several setters take topic names to publish on
 * droppable events.
 */
package com.dorvotra.web.jquery.components;

/**
 * <b>功能说明：</b>根据jquery droppable<br/>
 */
public interface DroppableBean {
	
		
	/**
	 * This one has no description of its own; like every setter here it takes its value as text,
	 * so an on/off flag is passed as a string.
	 */
	public void setDroppable(String droppable);

	
	/**
	 * 选择器,区域允许的对象
	 */
	public void setDroppableAccept(String accept);
	
	
	/**
	 * 允许droppable的对象开始拖动时，此区域改变样式
	 */
	public void setDroppableActiveClass(String activeClass);
	

	/**
	 * 是否给放置区域添加ui-droppable样式
	 */
	public void setDroppableAddClasses(String addClasses);
	
	
	/**
	 * 默认true, 若设为true,在嵌套的可放区域元素内都可以放置，
	 * 只要其中一个是有效的，则其他的将被阻止
	 */
	public void setDroppableGreedy(String greedy);
	
	
	/**
	 * 进入droppable区域时增加的class
	 */
	public void setDroppableHoverClass(String hoverClass);
	
	
	/**
	 * 拖动元素和区域之间的共享属性，相同值才能拖入
	 */
	public void setDroppableScope(String scope);
	
	
	
	/**
	 * 默认intersect
	 * 有4个sortable项目可选(fit, intersect, pointer, touch),意思是执行这个事件的条件，
	 * 即拖动元素 ‘接触’到 可放元素的方式
	 */
	public void setDroppableTolerance(String tolerance);
	
	
	/**
	 * 当开始拖动时发布的事件的topics
	 */
	public void setDroppableOnActivateTopics(String onActivateTopics);
	
	
	/**
	 * 当停止拖动时发布的事件的topics
	 */
	public void setDroppableOnDeactivateTopics(String onDeactivateTopics);
	
	
	/**
	 * 在可放区域中的对象被激活时发布的事件的topics
	 */
	public void setDroppableOnOverTopics(String onOverTopics);
	
	
	/**
	 * 在可放区域中的对象被带出时发布的事件的topics
	 */
	public void setDroppableOnOutTopics(String onOutTopics);
	
	
	/**
	 * 在可放区域中的对象被放置时发布的事件的topics
	 */
	public void setDroppableOnDropTopics(String onDropTopics);

}
