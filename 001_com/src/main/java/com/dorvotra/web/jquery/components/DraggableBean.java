package com.dorvotra.web.jquery.components;

/**
 * <b>功能说明：</b>JQuery组件draggable<br/>
 */
public interface DraggableBean {
	
	/**
	 * 是否启用拖动
	 */
	public void setDraggable(String draggable);
	
	
	/**
	 * 是否给拖动元素添加ui-draggable样式
	 */
	public void setDraggableAddClasses(String addClasses);
	
	
	/**
	 * 把draggable元素放在什么容器里，默认是parent
	 */
	public void setDraggableAppendTo(String appendTo);

	
	/**
	 * 要拖动的元素的拖动方向，只能传"x"或者"y"
	 */
	public void setDraggableAxis(String axis) ;
	
	
	/**
	 * 默认值"input,textarea,button,select,option",
	 * 禁用拖拽的元素或元素选择器
	 */
	public void setDraggableCancel(String cancel) ;
	
	
	/**
	 * 拖动时的鼠标样式
	 */
	public void setDraggableCursor(String cursor);
	
	
	/**
	 * 采用生效值：
	 * （1）以逗号分隔的键值对，如果没有逗号，则x和y都取同一个值；
	 * （2）指定为“parent”或“document”或“window”或 layout name ，
	 * 这里认为你需要组合layout组件使用，拖动被约束在该布局内；
	 * （3）指定为包裹集对象，$(“#id”)
	 */
	public void setDraggableContainment(String containment);
	
	
	
	/**
	 * 拖动元素以前需要等待的时间，单位是毫秒。
	 */
	public void setDraggableDelay(String delay) ;
	
	
	/**
	 * 拖动元素开始所需要移动的距离，单位是像素。可用于防止在拖动时点击了链接
	 */
	public void setDraggableDistance(String distance);
	
	
	/**
	 * 指定为元素或者选择器，只有与该选择器相匹配的元素，才能拖动
	 */
	public void setDraggableHandle(String handle) ;
	

	/**
	 * 传值为”clone” or ”original” or 返回jQuery对象的function
	 * 默认为”original”
	 * 设置为原始可拖动元素的副本，当有滚动条时需设置为”clone”
	 */
	public void setDraggableHelper(String helper);
	
	
	/**
	 * 检测页面上的iframe,并让所有的iframe在拖动时不可见
	 * 这将阻止一些创意事件被吸收，若不设置，好像html正的事件是无法获取到的
	 */
	public void setDraggableIframeFix(String iframeFix);
	
	
	/**
	 * 范围0.01-1.00,拖动元素半透明效果, 0.01 最透明, 1 不透明
	 * 用来指定拖动对象的透明度，改善拖动视觉效果。
	 */
	public void setDraggableOpacity(String opacity);

	
	/**
	 * 默认false,是否重新检测每个元素区域的位置
	 */
	public void setDraggableRefreshPositions(String refreshpositions);

	
	
	/**
	 * boolean 返回一个布尔值，指示是否应还原为原来的位置（默认为 false）, 当然也可以是传入一个function
	 */
	public void setDraggableRevert(String revert);
	
	
	/**
	 * 默认500,当属性revert设置为true,此项为指定该效果的持续时长
	 */
	public void setDraggableRevertDuration(String revertDuration);
	
	
	/**
	 * 拖动元素和区域之间的共享属性，同一个数值，才能拖拽过去
	 */
	public void setDraggableScope(String scope);
	
	
	/**
	 * 当拖动返回true,到了边缘,会自动滚动
	 */
	public void setDraggableScroll(String scroll );
		
	
	
	/**
	 * 值是data区域，指为了容易自动滚动所必须达到的临近区域
	 * 当scroll设置为true，则该项必填
	 */
	public void setDraggableScrollSensitivity(String scrollSensitivity);

	
	
	/**
	 * 拖动到边缘后,滚动的速度
	 */
	public void setDraggableScrollSpeed(String scrollSpeed);
	
	
	
	/**
	 * 传值为”true” or “jQuery Object” or DOMElement”
	 * 让拖动对象吸附在其他对象上，若设为true，则对页面上的所有对象其作用
	 */
	public void setDraggableSnap(String snap);
	
	
	/**
	 * inner,outter,both
	 * 吸附后的显示
	 */
	public void setDraggableSnapMode(String snapMode);
	
	
	/**
	 * 数值，即两个对象靠近多少像素就可以吸附了。数值越大，吸附的范围越大
	 */
	public void setDraggableSnapTolerance(String snapTolerance);
	
	
	/**
	 * 数值,指定元素的Z轴堆叠顺序
	 */
	public void setDraggableZindex(String zindex);	


	
	
	
	/**
	 * 组件上开始拖动时发布成功消息的主题
	 * @param onstarttopic
	 */
	public void setDraggableOnStartTopics(String onstarttopic);
	
	/**
	 * 组件在拖拽的过程中时发布成功消息的主题
	 * @param ondragtopics
	 */
	public void setDraggableOnDragTopics(String ondragtopics);
	
	
	/**
	 * 组件上的停止拖动时发布的成功消息的主题
	 */
	public void setDraggableOnStopTopics(String onstoptopics);

}
