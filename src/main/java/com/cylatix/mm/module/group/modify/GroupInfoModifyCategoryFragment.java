package com.cylatix.mm.module.group.modify;

import com.cylatix.mm.module.common.CommonFragment;

/**
 * @analysis 修改组别
 **/
public class GroupInfoModifyCategoryFragment extends CommonFragment {

	/****************************************** class definition === start ************************************************/

	/****************************************** class definition === end **************************************************/

	/****************************************** variable definition === start *********************************************/

	/****************************************** variable definition === end ***********************************************/
}
