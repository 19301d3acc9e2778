<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单</title></head>
<body>
<ul>
<#list topMenus as menu>
	<li><a href="javascript:void(0)" onclick="loadTree(this, '${menu.FUNC_ID}')">${menu.FUNC_NAME}</a></li>
</#list>
</ul>
<script>
// 展开顶级菜单：取用户有权限的菜单树，页面在右侧 main 框中打开
function loadTree(a, id) {
	fetch("${rc.contextPath}/common/getMenuTreeById.htm?id=" + id).then(function (r) { return r.json(); })
		.then(function (tree) { a.parentNode.appendChild(toList(tree.nodes)); a.onclick = null; });
}
function toList(nodes) {
	var ul = document.createElement("ul");
	nodes.forEach(function (node) {
		var li = document.createElement("li"), a = document.createElement("a");
		a.textContent = node.name;
		if (node.url) {
			a.href = "${rc.contextPath}/" + node.url + (node.url.indexOf("?") > 0 ? "&" : "?") + "funcid=" + node.id;
			a.target = "main";
		}
		li.appendChild(a);
		if (node.nodes.length) li.appendChild(toList(node.nodes));
		ul.appendChild(li);
	});
	return ul;
}
</script>
</body>
</html>
