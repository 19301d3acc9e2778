<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>RDP 登录</title></head>
<body>
<h3>RDP 登录</h3>
<form id="loginForm">
	<p>用户名 <input name="username"></p>
	<p>密码 <input name="password" type="password"></p>
	<p><button type="submit">登录</button> <span id="msg"></span></p>
</form>
<script>
// code：1 用户名或密码为空，2 用户不存在，3 密码错误
var msgs = {"1": "请输入用户名和密码", "2": "用户不存在", "3": "密码错误"};
document.getElementById("loginForm").onsubmit = function () {
	fetch("${rc.contextPath}/login.htm", {method: "POST", body: new URLSearchParams(new FormData(this))})
		.then(function (r) { return r.json(); })
		.then(function (res) {
			if (res.status == "true") location.href = "${rc.contextPath}/" + res.url;
			else document.getElementById("msg").textContent = msgs[res.code];
		});
	return false;
};
</script>
</body>
</html>
