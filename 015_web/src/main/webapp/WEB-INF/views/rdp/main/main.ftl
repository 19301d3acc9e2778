<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>RDP</title>
<style>body{margin:0} iframe{border:0;height:calc(100vh - 40px);vertical-align:top}</style></head>
<body>
<div style="height:40px;line-height:40px;padding:0 10px">
	RDP <a href="${rc.contextPath}/main/updatePwd.htm" target="main">修改密码</a> <a href="${rc.contextPath}/logout.htm">退出</a>
</div>
<iframe name="left" src="${rc.contextPath}/left.htm" style="width:220px"></iframe><iframe name="main" style="width:calc(100% - 230px)"></iframe>
</body>
</html>
