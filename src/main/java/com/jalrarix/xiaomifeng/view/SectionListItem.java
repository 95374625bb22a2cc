/*
 * Pairs any list item with the name of its section; toString delegates to the item, so the item
 * must be non-null whenever the pair is rendered as text.
 */
package com.jalrarix.xiaomifeng.view;

public class SectionListItem {  
	public Object item;  
	public String section;
  
	public SectionListItem(Object item, String section) {  
		super();  
		this.item = item;  
		this.section = section;  
	}
  
	public Object getItem() {  
		return item;  
	}
  
	public String getSection() {  
		return section;  
	}  
  
	public void setItem(Object item) {  
		this.item = item;  
	}
  
	public void setSection(String section) {  
		this.section = section;  
	}
  
	@Override
	public String toString() {  
		return item.toString();  
	}}
