/*
 * Identifies the four pages UserDetailActivity can show, which drive its save and back handling.
 */
package com.cylatix.mm.module.user.detail;

public enum UserDetailFragmentParam {
	userDetail_main,
	userDetail_modify_name,
	userDetail_modify_touxiang,
	userDetail_modify_birthday
}
