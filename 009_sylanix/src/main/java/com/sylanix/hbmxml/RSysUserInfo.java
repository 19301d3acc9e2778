package com.sylanix.hbmxml;

import java.io.Serializable;

/**
 * This is an object that contains data related to the R_Sys_User_Info table.
 */
public class RSysUserInfo implements Serializable {

	  /**
     * The simple primary key value.
     */

    private String Id;
    private String GroupId;
    private String NameCn;
    private String NameEn;
    private String Nickname;
    private String Post;
    private String Account;
    private String Password;
    private String Sex;
    private String Phone;
    private String Address;
    private String Msn;
    private String UserLanguage;
    private String Email;
    private String Remark;
    private String UpdatePasswordTime;
    private String Status;
    private Boolean Delete;
    private String AddTime;
    private String AddUser;
    private String UpdateTime;
    private String UpdateUser;
    private String Entrytime;

	public RSysUserInfo() {
		super();
	}

    public RSysUserInfo(
    		String Id, 
    		String GroupId, 
    		String NameCn, 
    		String Account, 
    		String Password, 
    		String Sex, 
    		Boolean Delete, 
    		String AddUser, 
    		String UpdateUser) {
    	     this.Id = Id;
    	     this.GroupId = GroupId;
             this.NameCn = NameCn;
             this.Account = Account;
             this.Password = Password;
             this.Sex = Sex;
             this.Delete = Delete;
             this.AddUser = AddUser;
             this.UpdateUser = UpdateUser;
        }
  
	public RSysUserInfo(String Id, String GroupId, String NameCn,
			String NameEn, String Nickname, String Post, String Account,
			String Password, String Sex, String Phone, String Address,
			String Msn, String UserLanguage, String Email, String Remark,
			String UpdatePasswordTime, String Status, Boolean Delete,
			String AddTime, String AddUser, String UpdateTime,
			String UpdateUser, String Entrytime) {
		
		this.Id = Id;
		this.GroupId = GroupId;
		this.NameCn = NameCn;
		this.NameEn = NameEn;
		this.Nickname = Nickname;
		this.Post = Post;
		this.Account = Account;
		this.Password = Password;
		this.Sex = Sex;
		this.Phone = Phone;
		this.Address = Address;
		this.Msn = Msn;
		this.UserLanguage = UserLanguage;
		this.Email = Email;
		this.Remark = Remark;
		this.UpdatePasswordTime = UpdatePasswordTime;
		this.Status = Status;
		this.Delete = Delete;
		this.AddTime = AddTime;
		this.AddUser = AddUser;
		this.UpdateTime = UpdateTime;
		this.UpdateUser = UpdateUser;
		this.Entrytime = Entrytime;
	}
	// Property accessors
    /**
     * Return the unique identifier of this class
     */
    public String getId() {
        return Id;
    }

    /**
     * Set the unique identifier of this class
     * @param Id the new ID
     */
    public void setId(String Id) {
        this.Id = Id;
    }
    
	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return GroupId;
	}
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	/**
	 * @return the nameCn
	 */
	public String getNameCn() {
		return NameCn;
	}
	/**
	 * @param nameCn the nameCn to set
	 */
	public void setNameCn(String nameCn) {
		NameCn = nameCn;
	}
	/**
	 * @return the nameEn
	 */
	public String getNameEn() {
		return NameEn;
	}
	/**
	 * @param nameEn the nameEn to set
	 */
	public void setNameEn(String nameEn) {
		NameEn = nameEn;
	}
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return Nickname;
	}
	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	/**
	 * @return the post
	 */
	public String getPost() {
		return Post;
	}
	/**
	 * @param post the post to set
	 */
	public void setPost(String post) {
		Post = post;
	}
	/**
	 * @return the account
	 */
	public String getAccount() {
		return Account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		Account = account;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return Password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		Password = password;
	}
	/**
	 * @return the sex
	 */
	public String getSex() {
		return Sex;
	}
	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		Sex = sex;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return Phone;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * @return the msn
	 */
	public String getMsn() {
		return Msn;
	}
	/**
	 * @param msn the msn to set
	 */
	public void setMsn(String msn) {
		Msn = msn;
	}
	/**
	 * @return the userLanguage
	 */
	public String getUserLanguage() {
		return UserLanguage;
	}
	/**
	 * @param userLanguage the userLanguage to set
	 */
	public void setUserLanguage(String userLanguage) {
		UserLanguage = userLanguage;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * @return the updatePasswordTime
	 */
	public String getUpdatePasswordTime() {
		return UpdatePasswordTime;
	}
	/**
	 * @param updatePasswordTime the updatePasswordTime to set
	 */
	public void setUpdatePasswordTime(String updatePasswordTime) {
		UpdatePasswordTime = updatePasswordTime;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return Status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}
	/**
	 * @return the delete
	 */
	public Boolean getDelete() {
		return Delete;
	}
	/**
	 * @param delete the delete to set
	 */
	public void setDelete(Boolean delete) {
		Delete = delete;
	}
	/**
	 * @return the addTime
	 */
	public String getAddTime() {
		return AddTime;
	}
	/**
	 * @param addTime the addTime to set
	 */
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	/**
	 * @return the addUser
	 */
	public String getAddUser() {
		return AddUser;
	}
	/**
	 * @param addUser the addUser to set
	 */
	public void setAddUser(String addUser) {
		AddUser = addUser;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return UpdateTime;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	/**
	 * @return the updateUser
	 */
	public String getUpdateUser() {
		return UpdateUser;
	}
	/**
	 * @param updateUser the updateUser to set
	 */
	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}
	/**
	 * @return the entrytime
	 */
	public String getEntrytime() {
		return Entrytime;
	}
	/**
	 * @param entrytime the entrytime to set
	 */
	public void setEntrytime(String entrytime) {
		Entrytime = entrytime;
	}
	
}
