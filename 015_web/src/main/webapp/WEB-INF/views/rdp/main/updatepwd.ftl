<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改密码</title></head>
<body>
<h3>修改密码</h3>
<form id="pwdForm">
	<p>原密码 <input name="oldPwd" type="password"></p>
	<p>新密码 <input name="newPwd" type="password"></p>
	<p>确认新密码 <input name="reNewPwd" type="password"></p>
	<p><button type="submit">确定</button> <span id="msg"></span></p>
</form>
<script>
var msgs = ["密码已修改", "修改失败", "请输入原密码", "请输入新密码", "请确认新密码", "原密码错误", "两次输入的新密码不一致"];
document.getElementById("pwdForm").onsubmit = function () {
	fetch("${rc.contextPath}/common/updatepwd.htm", {method: "POST", body: new URLSearchParams(new FormData(this))})
		.then(function (r) { return r.json(); })
		.then(function (code) { document.getElementById("msg").textContent = msgs[code]; });
	return false;
};
</script>
</body>
</html>
