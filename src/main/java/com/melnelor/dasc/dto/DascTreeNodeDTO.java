package com.melnelor.dasc.dto;

import com.melnelor.dcc.security.api.TreeNodeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * @className DascTreeNodeDTO
 */
public class DascTreeNodeDTO extends TreeNodeDTO {

	/**
	 * Keep this value fixed so serialized nodes stay readable after the class changes.
	 */
	private static final long serialVersionUID = -3156901866206508786L;

	DascTreeNodeDTO parent = null;

	List<DascTreeNodeDTO> children;

	/**
	 * @return the parent
	 */
	public DascTreeNodeDTO getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(DascTreeNodeDTO parent) {
		this.parent = parent;
	}

	/**
	 * @return the children
	 */
	public List<DascTreeNodeDTO> getChildren() {
		// Never returns null; the new list is stored so children added through the getter stay on
		// the node.
		if (children == null) {
			children = new ArrayList<DascTreeNodeDTO>();
		}
		return children;
	}

	/**
	 * @param children the children to set
	 */
	public void setChildren(List<DascTreeNodeDTO> children) {
		this.children = children;
	}
}
