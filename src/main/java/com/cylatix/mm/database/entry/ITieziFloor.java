/*
 * Holds one numbered entry: its id, author, content, attachments, creation time, state and flags.
 * It is a plain mutable holder and is not Parcelable. An entry can refer to another entry both by
 * id (parentId) and by object (parent). The setters keep these two independent, so a caller that
 * sets one must set the other itself. Equality depends on floorId alone.
 */
package com.cylatix.mm.database.entry;

import java.util.ArrayList;

public class ITieziFloor 
{
	private String floorId;
	private IUserBaseInfo  userBaseInfo;
	/**
	 * isMaster, isTopFloor and isJingHua are independent flags, all false until set.
	 */
	private boolean isMaster = false;
	private String floorContent;
	private int    floorNumber;
	private ArrayList<IAttachInfo>	attachInfos;
	private long   floorCreateTime;
	private String state;
	private boolean  isTopFloor = false;
	private boolean  isJingHua	= false;
	private String   objCenterId;
	private String   parentId;
	/**
	 * Object link to another floor, set separately from parentId; nothing here checks that the two
	 * agree.
	 */
	private ITieziFloor parent;
	private int      tempPageIndex;
	
	
	public String getParentId() 
	{
		return parentId;
	}
	public void setParentId(String parentId) 
	{
		this.parentId = parentId;
	}
	public String getObjCenterId() 
	{
		return objCenterId;
	}
	public void setObjCenterId(String objCenterId) 
	{
		this.objCenterId = objCenterId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFloorId() {
		return floorId;
	}
	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}
	public IUserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}
	public void setUserBaseInfo(IUserBaseInfo userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}
	public boolean isMaster() {
		return isMaster;
	}
	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}
	public String getFloorContent() {
		return floorContent;
	}
	public void setFloorContent(String floorContent) {
		this.floorContent = floorContent;
	}
	public int getFloorNumber() {
		return floorNumber;
	}
	public void setFloorNumber(int floorNumber) {
		this.floorNumber = floorNumber;
	}
	public ArrayList<IAttachInfo> getAttachInfos() {
		return attachInfos;
	}
	public void setAttachInfos(ArrayList<IAttachInfo> attachInfos) {
		this.attachInfos = attachInfos;
	}
	public long getFloorCreateTime() {
		return floorCreateTime;
	}
	public void setFloorCreateTime(long floorCreateTime) {
		this.floorCreateTime = floorCreateTime;
	}
	
	/**
	 * Two floors are equal when their floorId strings are equal, whatever their other fields hold;
	 * another floor with a null floorId is unequal. The argument is cast without a type check, so
	 * a non-ITieziFloor argument throws ClassCastException. A null argument, or a null floorId on
	 * this object, throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) 
	{
		ITieziFloor another = (ITieziFloor) o;
		return getFloorId().equals(another.getFloorId());
	}
	public boolean isTopFloor() 
	{
		return isTopFloor;
	}
	public void setTopFloor(boolean isTopFloor) 
	{
		this.isTopFloor = isTopFloor;
	}
	public boolean isJingHua() 
	{
		return isJingHua;
	}
	public void setJingHua(boolean isJingHua)
	{
		this.isJingHua = isJingHua;
	}
	public ITieziFloor getParent()
	{
		return parent;
	}
	public void setParent(ITieziFloor parent)
	{
		this.parent = parent;
	}
	public int getTempPageIndex()
	{
		return tempPageIndex;
	}
	public void setTempPageIndex(int tempPageIndex)
	{
		this.tempPageIndex = tempPageIndex;
	}

	
}
