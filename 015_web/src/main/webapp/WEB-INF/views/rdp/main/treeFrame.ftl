<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>树形框架</title>
<style>body{margin:0} iframe{border:0;height:100vh;vertical-align:top}</style></head>
<body>
<script>
// 左侧为树（参数同本页），右侧框架名为 treeRight + 树ID：TREE_TARGET 为 treeRight 的节点在其中打开
var left = document.createElement("iframe"), right = document.createElement("iframe");
left.src = "${rc.contextPath}/rdpTreeLeft.htm" + location.search;
left.style.width = "220px";
right.name = "treeRight" + (new URLSearchParams(location.search).get("id") || "");
right.style.width = "calc(100% - 230px)";
document.body.append(left, right);
</script>
</body>
</html>
