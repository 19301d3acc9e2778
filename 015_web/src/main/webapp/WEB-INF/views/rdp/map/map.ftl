<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>地图对象</title></head>
<body>
<h3>地图对象</h3>
<pre id="objs"></pre>
<script>
// queryInfo：对象及其坐标点（zbxxlist）
var objs = ${queryInfo};
document.getElementById("objs").textContent = objs.map(function (o) {
	return o.name + "：" + o.zbxxlist.map(function (z) { return "(" + z.x + "," + z.y + ")"; }).join(" ");
}).join("\n");
</script>
</body>
</html>
