<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>树</title></head>
<body>
<div id="tree"></div>
<script>
// 节点取自 rdpLeftTreeLoad，参数同本页（id 树ID，pid、type=checkbox|radio、value、extvalue）；有 type 时节点前为选择框，下方显示选中的值
var query = new URLSearchParams(location.search), type = query.get("type");
fetch("${rc.contextPath}/rdp/rdpLeftTreeLoad.htm?" + query).then(function (r) { return r.json(); }).then(function (nodes) {
	var byId = {};
	nodes.forEach(function (node) { node.children = []; byId[node.id] = node; });
	var roots = [];
	nodes.forEach(function (node) { (byId[node.pid] ? byId[node.pid].children : roots).push(node); });
	document.getElementById("tree").appendChild(toList(roots));
	if (type) {
		var selected = document.createElement("input");
		selected.readOnly = true;
		document.body.append("已选：", selected);
		(document.getElementById("tree").onchange = function () {
			selected.value = [].map.call(document.querySelectorAll("#tree input:checked"), function (input) { return input.value; }).join(",");
		})();
	}
});
function toList(nodes) {
	var ul = document.createElement("ul");
	nodes.forEach(function (node) {
		var li = document.createElement("li"), a = document.createElement("a");
		if (type) {
			var input = document.createElement("input");
			input.type = type;
			input.name = "node";
			input.value = node.id;
			input.checked = node.checked == "true";
			input.disabled = node.chkDisabled == "true";
			li.appendChild(input);
		}
		a.textContent = node.name;
		if (node.url) {
			a.href = node.url;
			a.target = node.target;
		}
		li.appendChild(a);
		if (node.children.length) li.appendChild(toList(node.children));
		ul.appendChild(li);
	});
	return ul;
}
</script>
</body>
</html>
