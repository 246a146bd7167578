/*
 * CylatixMM: the app's own image library behind model/nativeCode/NativeFilterUtils.
 * Pixels travel through Bitmap.getPixels/setPixels. A cache file is <root>/miaomiao/cache/<ms>.cache
 * (int width, int height, then width*height ARGB ints); its full path is the cache name handed to Java.
 * Face points: 66 (x,y) pairs in FaceSDK order, point i at [2i, 2i+1]: 0/1 eye centres, 2 nose tip,
 * 3/4 mouth corners, 9/10/11 chin left/right/bottom, 22 nose bridge, 23,35,28,36,24 left upper lid
 * (outer corner to inner corner), 25,39,32,40,26 right upper lid (inner to outer), 43/44 nose wings.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <dirent.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/time.h>

#define NPTS 132
#define PX(i) ((float)pts[2 * (i)])
#define PY(i) ((float)pts[2 * (i) + 1])

typedef unsigned int u32;

/* 最近一次传入的特征点, getFacePoints 返回 */
static int g_points[NPTS];

/* ---------------- Bitmap ---------------- */

static jmethodID bmp_method(JNIEnv *env, jobject bmp, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, bmp);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	return m;
}

static u32 *bmp_get(JNIEnv *env, jobject bmp, int *w, int *h)
{
	u32 *px = NULL;
	jintArray arr;
	*w = (*env)->CallIntMethod(env, bmp, bmp_method(env, bmp, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, bmp_method(env, bmp, "getHeight", "()I"));
	arr = (*env)->NewIntArray(env, *w * *h);
	if (arr == NULL) return NULL;
	(*env)->CallVoidMethod(env, bmp, bmp_method(env, bmp, "getPixels", "([IIIIIII)V"), arr, 0, *w, 0, 0, *w, *h);
	if (!(*env)->ExceptionCheck(env) && (px = malloc((size_t)*w * *h * 4 + 4)) != NULL)
		(*env)->GetIntArrayRegion(env, arr, 0, *w * *h, (jint *)px);
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

/* 写入调用者的bitmap, 两者共有的部分 */
static void bmp_put(JNIEnv *env, jobject bmp, const u32 *px, int w, int h)
{
	int bw = (*env)->CallIntMethod(env, bmp, bmp_method(env, bmp, "getWidth", "()I"));
	int bh = (*env)->CallIntMethod(env, bmp, bmp_method(env, bmp, "getHeight", "()I"));
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) return;
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *)px);
	(*env)->CallVoidMethod(env, bmp, bmp_method(env, bmp, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0,
			w < bw ? w : bw, h < bh ? h : bh);
	(*env)->DeleteLocalRef(env, arr);
}

/* ---------------- cache files ---------------- */

static void make_dirs(char *path)
{
	char *p;
	for (p = path + 1; *p; p++) {
		if (*p == '/') {
			*p = 0;
			mkdir(path, 0777);
			*p = '/';
		}
	}
	mkdir(path, 0777);
}

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

/* 读缓存; dir (可为NULL) 得到缓存所在目录 */
static u32 *cache_read(JNIEnv *env, jstring name, int *w, int *h, char *dir, size_t dirLen)
{
	const char *path;
	FILE *f;
	u32 *px = NULL;
	int head[2];
	if (name == NULL) return NULL;
	path = (*env)->GetStringUTFChars(env, name, NULL);
	if (dir != NULL) {
		const char *slash = strrchr(path, '/');
		size_t n = slash ? (size_t)(slash - path) : 0;
		if (n >= dirLen) n = dirLen - 1;
		memcpy(dir, path, n);
		dir[n] = 0;
	}
	f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, name, path);
	if (f == NULL) return NULL;
	if (fread(head, sizeof(int), 2, f) == 2 && head[0] > 0 && head[1] > 0
			&& (px = malloc((size_t)head[0] * head[1] * 4)) != NULL) {
		if (fread(px, 4, (size_t)head[0] * head[1], f) != (size_t)head[0] * head[1]) {
			free(px);
			px = NULL;
		}
		*w = head[0];
		*h = head[1];
	}
	fclose(f);
	return px;
}

/* 保存为新的缓存文件, 返回其名字 */
static jstring cache_write(JNIEnv *env, const char *dir, const u32 *px, int w, int h)
{
	char path[4096];
	long long ms = now_ms();
	int head[2] = { w, h };
	FILE *f;
	snprintf(path, sizeof(path), "%s", dir);
	make_dirs(path);
	do {
		snprintf(path, sizeof(path), "%s/%lld.cache", dir, ms++);
	} while (access(path, F_OK) == 0);
	f = fopen(path, "wb");
	if (f == NULL) return NULL;
	fwrite(head, sizeof(int), 2, f);
	fwrite(px, 4, (size_t)w * h, f);
	fclose(f);
	return (*env)->NewStringUTF(env, path);
}

static int is_cache_name(const char *name)
{
	size_t n = strlen(name);
	return n > 6 && strcmp(name + n - 6, ".cache") == 0;
}

static void keep_points(JNIEnv *env, jintArray pts)
{
	jsize n;
	if (pts == NULL) return;
	n = (*env)->GetArrayLength(env, pts);
	memset(g_points, 0, sizeof(g_points));
	(*env)->GetIntArrayRegion(env, pts, 0, n < NPTS ? n : NPTS, g_points);
}

/* ---------------- image helpers ---------------- */

static int clamp255(float v)
{
	return v < 0 ? 0 : v > 255 ? 255 : (int)(v + 0.5f);
}

static u32 sample(const u32 *s, int w, int h, float x, float y)
{
	int x0, y0, x1, y1, sh;
	float fx, fy;
	u32 a, b, c, d, out;
	if (x < 0) x = 0;
	if (y < 0) y = 0;
	if (x > w - 1) x = (float)(w - 1);
	if (y > h - 1) y = (float)(h - 1);
	x0 = (int)x; y0 = (int)y;
	x1 = x0 + 1 < w ? x0 + 1 : x0;
	y1 = y0 + 1 < h ? y0 + 1 : y0;
	fx = x - x0; fy = y - y0;
	a = s[y0 * w + x0]; b = s[y0 * w + x1]; c = s[y1 * w + x0]; d = s[y1 * w + x1];
	out = 0;
	for (sh = 0; sh < 32; sh += 8) {
		float top = ((a >> sh) & 255) * (1 - fx) + ((b >> sh) & 255) * fx;
		float bot = ((c >> sh) & 255) * (1 - fx) + ((d >> sh) & 255) * fx;
		out |= (u32)clamp255(top * (1 - fy) + bot * fy) << sh;
	}
	return out;
}

/* 局部平移变形: 圆(cx,cy,r)内的内容向(dx,dy)移动, 圆外不变 */
static void warp(u32 *px, int w, int h, float cx, float cy, float r, float dx, float dy)
{
	float r2 = r * r, d2 = dx * dx + dy * dy;
	int x, y, x0, y0, x1, y1;
	u32 *src;
	if (r < 2 || d2 == 0) return;
	src = malloc((size_t)w * h * 4);
	if (src == NULL) return;
	memcpy(src, px, (size_t)w * h * 4);
	x0 = (int)floorf(cx - r); y0 = (int)floorf(cy - r);
	x1 = (int)ceilf(cx + r); y1 = (int)ceilf(cy + r);
	if (x0 < 0) x0 = 0;
	if (y0 < 0) y0 = 0;
	if (x1 > w - 1) x1 = w - 1;
	if (y1 > h - 1) y1 = h - 1;
	for (y = y0; y <= y1; y++) {
		for (x = x0; x <= x1; x++) {
			float ex = x - cx, ey = y - cy, e2 = ex * ex + ey * ey, k;
			if (e2 >= r2) continue;
			k = (r2 - e2) / (r2 - e2 + d2);
			k *= k;
			px[y * w + x] = sample(src, w, h, x - k * dx, y - k * dy);
		}
	}
	free(src);
}

/* 方框均值, 边缘按实际个数平均 */
static void box(const float *in, float *out, float *tmp, int w, int h, int r)
{
	int x, y;
	for (y = 0; y < h; y++) {
		const float *row = in + (size_t)y * w;
		double sum = 0;
		for (x = 0; x < r && x < w; x++) sum += row[x];
		for (x = 0; x < w; x++) {
			int lo = x - r, hi = x + r;
			if (hi < w) sum += row[hi];
			if (lo - 1 >= 0) sum -= row[lo - 1];
			tmp[(size_t)y * w + x] = (float)(sum / ((hi < w ? hi : w - 1) - (lo > 0 ? lo : 0) + 1));
		}
	}
	for (x = 0; x < w; x++) {
		double sum = 0;
		for (y = 0; y < r && y < h; y++) sum += tmp[(size_t)y * w + x];
		for (y = 0; y < h; y++) {
			int lo = y - r, hi = y + r;
			if (hi < h) sum += tmp[(size_t)hi * w + x];
			if (lo - 1 >= 0) sum -= tmp[(size_t)(lo - 1) * w + x];
			out[(size_t)y * w + x] = (float)(sum / ((hi < h ? hi : h - 1) - (lo > 0 ? lo : 0) + 1));
		}
	}
}

/* ---------------- filters ---------------- */

/* 美肤: a[0] 美白, a[1] 磨皮 (0..100) */
static void f_meifu(u32 *px, int w, int h, const int *a, const int *pts)
{
	size_t i, n = (size_t)w * h;
	int sh;
	(void)pts;
	if (a[1] > 0) {
		/* 磨皮: 局部均值方差滤波, 平坦处抹平, 边缘保留 */
		int r = 1 + (w > h ? w : h) * a[1] / 5000;
		float noise = (2 + a[1] * 0.4f) * (2 + a[1] * 0.4f);
		float *c = malloc(n * 4), *c2 = malloc(n * 4), *m = malloc(n * 4), *m2 = malloc(n * 4), *tmp = malloc(n * 4);
		if (c && c2 && m && m2 && tmp) {
			for (sh = 0; sh <= 16; sh += 8) {
				for (i = 0; i < n; i++) {
					c[i] = (float)((px[i] >> sh) & 255);
					c2[i] = c[i] * c[i];
				}
				box(c, m, tmp, w, h, r);
				box(c2, m2, tmp, w, h, r);
				for (i = 0; i < n; i++) {
					float var = m2[i] - m[i] * m[i], k;
					if (var < 0) var = 0;
					k = var / (var + noise);
					px[i] = (px[i] & ~(255u << sh)) | (u32)clamp255(m[i] + k * (c[i] - m[i])) << sh;
				}
			}
		}
		free(c); free(c2); free(m); free(m2); free(tmp);
	}
	if (a[0] > 0) {
		/* 美白: 对数曲线提亮 */
		float beta = 1 + a[0] * 0.04f;
		int lut[256], v;
		for (v = 0; v < 256; v++)
			lut[v] = clamp255(255 * logf(v / 255.f * (beta - 1) + 1) / logf(beta));
		for (i = 0; i < n; i++) {
			u32 p = px[i];
			px[i] = (p & 0xff000000u) | (u32)lut[(p >> 16) & 255] << 16 | (u32)lut[(p >> 8) & 255] << 8 | (u32)lut[p & 255];
		}
	}
}

/* 隆鼻: a[0] 鼻梁, a[1] 鼻翼; 点22 鼻梁(眉心), 点2 鼻尖 */
static void f_longbi(u32 *px, int w, int h, const int *a, const int *pts)
{
	float bx = PX(22), by = PY(22), tx = PX(2), ty = PY(2);
	float L = hypotf(tx - bx, ty - by), ux, uy, nx, ny, mx, my, s;
	if (L < 4) return;
	ux = (tx - bx) / L; uy = (ty - by) / L;
	nx = -uy; ny = ux;
	mx = (bx + tx) / 2; my = (by + ty) / 2;
	/* 鼻梁两侧向中线收 */
	s = a[0] / 100.f * 0.12f * L;
	warp(px, w, h, mx + nx * 0.28f * L, my + ny * 0.28f * L, 0.3f * L, -nx * s, -ny * s);
	warp(px, w, h, mx - nx * 0.28f * L, my - ny * 0.28f * L, 0.3f * L, nx * s, ny * s);
	/* 鼻尖两侧的鼻翼向内收 */
	s = a[1] / 100.f * 0.15f * L;
	warp(px, w, h, tx + nx * 0.4f * L, ty + ny * 0.4f * L, 0.32f * L, -nx * s, -ny * s);
	warp(px, w, h, tx - nx * 0.4f * L, ty - ny * 0.4f * L, 0.32f * L, nx * s, ny * s);
}

/* 塑脸: a[0] 瘦脸, a[1] 垫下巴; 点9/10 下巴左右, 点11 下巴底 */
static void f_sulian(u32 *px, int w, int h, const int *a, const int *pts)
{
	float lx = PX(9), ly = PY(9), rx = PX(10), ry = PY(10), cx = PX(11), cy = PY(11);
	float W = hypotf(rx - lx, ry - ly), ux, uy, dx, dy, d, s;
	if (W < 4) return;
	ux = (rx - lx) / W; uy = (ry - ly) / W;
	/* 两侧下颌向中间收 */
	s = a[0] / 100.f * 0.12f * W;
	warp(px, w, h, lx, ly, 0.55f * W, ux * s, uy * s);
	warp(px, w, h, rx, ry, 0.55f * W, -ux * s, -uy * s);
	/* 下巴沿离开下颌连线的方向拉长 */
	dx = cx - (lx + rx) / 2; dy = cy - (ly + ry) / 2;
	d = hypotf(dx, dy);
	if (d < 1) { dx = -uy; dy = ux; d = 1; }
	s = a[1] / 100.f * 0.1f * W;
	warp(px, w, h, cx, cy, 0.5f * W, dx / d * s, dy / d * s);
}

/* 沿上眼睑画一条双眼皮褶线: depth 深浅, width 宽窄 (0..100) */
static void crease(u32 *px, int w, int h, const int *pts, const int *idx, int depth, int width, int type)
{
	static const float lift[5] = { 0.25f, 0.8f, 1.f, 0.8f, 0.25f };
	float qx[5], qy[5], E, mx, my, nx, ny, n, off, th, k;
	int i, x, y, x0, y0, x1, y1;
	if (depth <= 0 || type <= 0) return;
	E = hypotf(PX(idx[4]) - PX(idx[0]), PY(idx[4]) - PY(idx[0]));
	if (E < 4) return;
	mx = (PX(idx[0]) + PX(idx[4])) / 2; my = (PY(idx[0]) + PY(idx[4])) / 2;
	nx = PX(idx[2]) - mx; ny = PY(idx[2]) - my;
	n = hypotf(nx, ny);
	if (n < 0.5f) { nx = 0; ny = -1; } else { nx /= n; ny /= n; }
	off = E * (0.12f + 0.18f * width / 100.f);
	th = E * 0.03f > 1 ? E * 0.03f : 1;
	k = depth / 100.f * 0.5f;
	x0 = w; y0 = h; x1 = y1 = 0;
	for (i = 0; i < 5; i++) {
		qx[i] = PX(idx[i]) + nx * off * lift[i];
		qy[i] = PY(idx[i]) + ny * off * lift[i];
		if (qx[i] - 3 * th < x0) x0 = (int)(qx[i] - 3 * th);
		if (qy[i] - 3 * th < y0) y0 = (int)(qy[i] - 3 * th);
		if (qx[i] + 3 * th > x1) x1 = (int)(qx[i] + 3 * th) + 1;
		if (qy[i] + 3 * th > y1) y1 = (int)(qy[i] + 3 * th) + 1;
	}
	if (x0 < 0) x0 = 0;
	if (y0 < 0) y0 = 0;
	if (x1 > w - 1) x1 = w - 1;
	if (y1 > h - 1) y1 = h - 1;
	for (y = y0; y <= y1; y++) {
		for (x = x0; x <= x1; x++) {
			float best = 1e30f, aa;
			u32 p;
			for (i = 0; i < 4; i++) {
				float sx = qx[i + 1] - qx[i], sy = qy[i + 1] - qy[i], l2 = sx * sx + sy * sy;
				float t = l2 > 0 ? ((x - qx[i]) * sx + (y - qy[i]) * sy) / l2 : 0, ex, ey;
				t = t < 0 ? 0 : t > 1 ? 1 : t;
				ex = x - qx[i] - t * sx; ey = y - qy[i] - t * sy;
				if (ex * ex + ey * ey < best) best = ex * ex + ey * ey;
			}
			if (best > 9 * th * th) continue;
			aa = k * expf(-best / (th * th));
			p = px[y * w + x];
			px[y * w + x] = (p & 0xff000000u)
					| (u32)clamp255(((p >> 16) & 255) * (1 - aa * 0.85f)) << 16
					| (u32)clamp255(((p >> 8) & 255) * (1 - aa)) << 8
					| (u32)clamp255((p & 255) * (1 - aa));
		}
	}
}

/* 双眼皮: a = 左深浅, 左宽窄, 左类型, 右深浅, 右宽窄, 右类型 */
static void f_shuangyanpi(u32 *px, int w, int h, const int *a, const int *pts)
{
	static const int left[5] = { 23, 35, 28, 36, 24 }, right[5] = { 25, 39, 32, 40, 26 };
	crease(px, w, h, pts, left, a[0], a[1], a[2]);
	crease(px, w, h, pts, right, a[3], a[4], a[5]);
}

typedef void (*filter_fn)(u32 *px, int w, int h, const int *a, const int *pts);

/* 读源缓存, 处理, 写回调用者的bitmap, 保存新缓存并返回其名字 */
static jstring run_filter(JNIEnv *env, jobject bmp, jstring cache, jintArray pts, filter_fn fn, const int *a)
{
	char dir[4096];
	int w, h;
	jstring name;
	u32 *px = cache_read(env, cache, &w, &h, dir, sizeof(dir));
	if (px == NULL) return NULL;
	keep_points(env, pts);
	fn(px, w, h, a, g_points);
	bmp_put(env, bmp, px, w, h);
	name = cache_write(env, dir, px, w, h);
	free(px);
	return name;
}

/* ---------------- natives ---------------- */

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_cylatix_mm_model_nativeCode_NativeFilterUtils_##name

NATIVE(jintArray, getFacePoints)(JNIEnv *env, jclass cls)
{
	jintArray arr = (*env)->NewIntArray(env, NPTS);
	if (arr != NULL) (*env)->SetIntArrayRegion(env, arr, 0, NPTS, g_points);
	return arr;
}

/* 不生成任何授权码: 人脸SDK的授权保持拒绝 */
NATIVE(jstring, getFaceInfo)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "");
}

NATIVE(jstring, initInfo)(JNIEnv *env, jclass cls, jobject bmp, jstring root, jintArray pts, jboolean isBackUp)
{
	char dir[4096];
	const char *r;
	int w, h;
	jstring name;
	u32 *px = bmp_get(env, bmp, &w, &h);
	if (px == NULL) return NULL;
	r = (*env)->GetStringUTFChars(env, root, NULL);
	snprintf(dir, sizeof(dir), "%s/miaomiao/cache", r);
	(*env)->ReleaseStringUTFChars(env, root, r);
	keep_points(env, pts);
	name = cache_write(env, dir, px, w, h);
	free(px);
	return name;
}

NATIVE(void, getNativeBitmap)(JNIEnv *env, jclass cls, jobject bmp, jstring cache)
{
	int w, h;
	u32 *px = cache_read(env, cache, &w, &h, NULL, 0);
	if (px == NULL) return;
	bmp_put(env, bmp, px, w, h);
	free(px);
}

NATIVE(jstring, meifu)(JNIEnv *env, jclass cls, jobject bmp, jint meibai, jint mopi, jstring cache)
{
	int a[2] = { meibai, mopi };
	return run_filter(env, bmp, cache, NULL, f_meifu, a);
}

NATIVE(jstring, longbi)(JNIEnv *env, jclass cls, jobject bmp, jint p1, jint p2, jintArray pts, jint count,
		jboolean isTrue, jstring cache)
{
	int a[2] = { p1, p2 };
	return run_filter(env, bmp, cache, pts, f_longbi, a);
}

NATIVE(jstring, sulian)(JNIEnv *env, jclass cls, jobject bmp, jint p1, jint p2, jintArray pts, jint count,
		jboolean isTrue, jstring cache)
{
	int a[2] = { p1, p2 };
	return run_filter(env, bmp, cache, pts, f_sulian, a);
}

NATIVE(jstring, shuangyanpi)(JNIEnv *env, jclass cls, jobject bmp, jint depthL, jint widthL, jint typeL,
		jint depthR, jint widthR, jint typeR, jintArray pts, jint count, jstring cache)
{
	int a[6] = { depthL, widthL, typeL, depthR, widthR, typeR };
	return run_filter(env, bmp, cache, pts, f_shuangyanpi, a);
}

/* 缓存转为JPEG: 经 Bitmap.compress 写到 <root>/miaomiao/<ms>.jpg, 返回绝对路径 */
NATIVE(jstring, saveToShare)(JNIEnv *env, jclass cls, jstring cache)
{
	char dir[4096], path[4200];
	int w, h;
	char *slash;
	jintArray arr;
	jclass bc, cc, fc, oc;
	jobject bmp, config, format, out;
	jstring jpath;
	u32 *px = cache_read(env, cache, &w, &h, dir, sizeof(dir));
	if (px == NULL) return NULL;
	arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) { free(px); return NULL; }
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *)px);
	free(px);
	slash = strrchr(dir, '/');
	if (slash != NULL) *slash = 0;
	snprintf(path, sizeof(path), "%s/%lld.jpg", dir, now_ms());

	bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	config = (*env)->GetStaticObjectField(env, cc,
			(*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
	bmp = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
			"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), arr, w, h, config);
	if ((*env)->ExceptionCheck(env)) return NULL;
	fc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	format = (*env)->GetStaticObjectField(env, fc,
			(*env)->GetStaticFieldID(env, fc, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
	jpath = (*env)->NewStringUTF(env, path);
	oc = (*env)->FindClass(env, "java/io/FileOutputStream");
	out = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "(Ljava/lang/String;)V"), jpath);
	if ((*env)->ExceptionCheck(env)) return NULL;
	(*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), format, 95, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, oc, "close", "()V"));
	if ((*env)->ExceptionCheck(env)) return NULL;
	return jpath;
}

NATIVE(void, deleteCacheWithName)(JNIEnv *env, jclass cls, jstring name)
{
	const char *p;
	if (name == NULL) return;
	p = (*env)->GetStringUTFChars(env, name, NULL);
	if (is_cache_name(p)) unlink(p);
	(*env)->ReleaseStringUTFChars(env, name, p);
}

/* 删除 <root>/miaomiao/cache 下所有缓存文件 */
NATIVE(void, deleteAllCache)(JNIEnv *env, jclass cls, jstring root)
{
	char dir[4096], path[8200];
	const char *r;
	DIR *d;
	struct dirent *e;
	if (root == NULL) return;
	r = (*env)->GetStringUTFChars(env, root, NULL);
	snprintf(dir, sizeof(dir), "%s/miaomiao/cache", r);
	(*env)->ReleaseStringUTFChars(env, root, r);
	d = opendir(dir);
	if (d == NULL) return;
	while ((e = readdir(d)) != NULL) {
		if (!is_cache_name(e->d_name)) continue;
		snprintf(path, sizeof(path), "%s/%s", dir, e->d_name);
		unlink(path);
	}
	closedir(d);
}

/* 0..50 分: 比例 r 离理想值 ideal 越近越高 */
static int score(float r, float ideal, float tol)
{
	float s = 50 * (1 - fabsf(r - ideal) / tol);
	return s < 0 ? 0 : s > 50 ? 50 : (int)(s + 0.5f);
}

static float dist(const int *pts, int i, int j)
{
	return hypotf(PX(i) - PX(j), PY(i) - PY(j));
}

/* 瞄女郎: 五项分数(眼, 鼻, 嘴, 脸型, 对称)与对应的 IYuleInfo 编号 (YuleDataUtils 的 yuleNDK) */
NATIVE(jstring, miaonvlang)(JNIEnv *env, jclass cls, jintArray points)
{
	static const char *codes[10] = { "youyagongzhumiao", "mingmenshunvmiao", "baifumeimiao",
			"zhihuimeinvmiao", "fennentaohuamiao", "qingxinluolimiao", "fengqingwanzhongmiao",
			"wumeiyirenmiao", "shishangnvwangmiao", "bailinglirenmiao" };
	int pts[NPTS] = { 0 }, v[5], i, best = 0, total = 0;
	float D, eyeMidX, eyeMidY, inner;
	char out[256];
	if (points != NULL) {
		jsize n = (*env)->GetArrayLength(env, points);
		(*env)->GetIntArrayRegion(env, points, 0, n < NPTS ? n : NPTS, pts);
	}
	D = dist(pts, 0, 1);
	if (D < 1) D = 1;
	inner = dist(pts, 24, 25);
	if (inner < 1) inner = 1;
	eyeMidX = (PX(0) + PX(1)) / 2;
	eyeMidY = (PY(0) + PY(1)) / 2;
	v[0] = score((dist(pts, 23, 24) + dist(pts, 25, 26)) / (2 * D), 0.5f, 0.5f);
	v[1] = score(dist(pts, 43, 44) / inner, 1.f, 1.f);
	v[2] = score(dist(pts, 3, 4) / D, 1.f, 1.f);
	v[3] = score(hypotf(PX(11) - eyeMidX, PY(11) - eyeMidY) / D, 1.9f, 1.f);
	v[4] = score((fabsf(dist(pts, 2, 0) - dist(pts, 2, 1)) + fabsf(dist(pts, 11, 0) - dist(pts, 11, 1))) / D, 0.f, 0.5f);
	for (i = 0; i < 5; i++) {
		total += v[i];
		if (v[i] > v[best]) best = i;
	}
	snprintf(out, sizeof(out), "%d,%d,%d,%d,%d,%s", v[0], v[1], v[2], v[3], v[4],
			codes[best * 2 + (total >= 150 ? 0 : 1)]);
	return (*env)->NewStringUTF(env, out);
}

/* 升级检测地址: 读取 IWebConst.CHECK_UPDATEVERSION */
NATIVE(jstring, getApkVersionUrl)(JNIEnv *env, jclass cls)
{
	jclass c = (*env)->FindClass(env, "com/cylatix/mm/module/common/IWebConst");
	if (c == NULL) return NULL;
	return (jstring)(*env)->GetStaticObjectField(env, c,
			(*env)->GetStaticFieldID(env, c, "CHECK_UPDATEVERSION", "Ljava/lang/String;"));
}
