#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources:
#   android-resources.sh <basedir> <build-dir> <aar-list>
# <aar-list> is written by maven-dependency-plugin:list (includeTypes=aar,
# outputAbsoluteArtifactFilename=true); its order (consumers before their
# dependencies) is used as resource priority.
# For every AAR it:
#   - unzips it to <build-dir>/unpacked-libs/<g-initials>_<artifactId>_<version>/
#     (the folder naming of android-maven-plugin, so its extension can put
#     classes.jar on the class path), and sanitizes res/ for aapt v1;
# then runs Debian's aapt (v1) once over src/main/res + every AAR res/ to make
#   <build-dir>/android/resources.apk   (Robolectric binary resources)
#   <build-dir>/generated-sources/r     (app R.java + one small R per AAR package)
set -euo pipefail

basedir=$1 build=$2 list=$3
aapt=${AAPT:-aapt}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
libs=$build/unpacked-libs
gen=$build/generated-sources/r
out=$build/android

die() { echo "android-resources.sh: $*" >&2; exit 1; }
command -v "$aapt" >/dev/null || die "aapt not found: apt-get install -y aapt android-framework-res"
[ -f "$framework" ] || die "$framework missing: apt-get install -y android-framework-res"
command -v unzip >/dev/null || die "unzip not found: apt-get install -y unzip"
[ -f "$list" ] || die "AAR list $list missing"

# aapt v1 rejects a few aapt2-isms found in AndroidX AARs; rewrite them in our unpacked copy:
#  <id name="x"/> (values)               -> <item type="id" name="x"/>
#  <attr name="android:x" format="..."/> -> <attr name="android:x"/> (re-definition error)
#  "@id/x" used before "@+id/x" (layouts) -> "@+id/x"
sanitize() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
}
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
initials() { local IFS=.; local p s=""; for p in $1; do s+=${p:0:1}; done; printf '%s' "$s"; }

mkdir -p "$libs" "$gen" "$out"
res_args=()
[ -d "$basedir/src/main/res" ] && res_args+=(-S "$basedir/src/main/res")   # app res first = highest priority
asset_dirs=()
[ -d "$basedir/src/main/assets" ] && asset_dirs+=("$basedir/src/main/assets")
pkgs=()
while IFS= read -r line; do
  line=${line#"${line%%[![:space:]]*}"}
  line=${line%% -- *}
  [[ $line == *:aar:* ]] || continue
  IFS=: read -r -a f <<<"$line"
  if [ ${#f[@]} -ge 7 ]; then v=${f[4]}; else v=${f[3]}; fi
  aar=${f[${#f[@]}-1]}
  dir=$libs/$(initials "${f[0]}")_${f[1]}_$v
  if [ ! -e "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    sanitize "$dir/res"
    touch "$dir/.unpacked"
  fi
  # provided AARs (the pre-AndroidX support library that Glide 3 needs at compile time) give
  # classes only: their res would clash with AndroidX's.
  if [ ${#f[@]} -ge 7 ]; then scope=${f[5]}; else scope=${f[4]}; fi
  [ "$scope" = provided ] && continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_dirs+=("$dir/assets")
  pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
done <"$list"

app_pkg=$(manifest_package "$manifest")
[ -n "$app_pkg" ] || die "no package attribute in $manifest"
apk=$out/resources.apk
asset_args=()
for d in ${asset_dirs[@]+"${asset_dirs[@]}"}; do asset_args+=(-A "$d"); done
cmd=("$aapt" package -f -m --auto-add-overlay ${AAPT_EXTRA_ARGS:-}
     -M "$manifest" -I "$framework" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"}
     -J "$out/r-raw" -F "$apk.tmp")

# Re-run aapt only when its command line or an input changed (keeps warm builds fast).
stale=1
if [ -f "$apk" ] && [ "$(printf '%s\n' "${cmd[@]}")" = "$(cat "$out/aapt.cmd" 2>/dev/null)" ]; then
  newer=$(find "$manifest" "$basedir/src/main/res" ${asset_dirs[@]+"${asset_dirs[@]}"} "$libs" "$list" \
            -newer "$apk" -print -quit 2>/dev/null || true)
  [ -z "$newer" ] && stale=0
fi
if [ $stale = 1 ]; then
  rm -rf "$out/r-raw"; mkdir -p "$out/r-raw"
  "${cmd[@]}" || die "aapt failed"
  mv -f "$apk.tmp" "$apk"
  printf '%s\n' "${cmd[@]}" >"$out/aapt.cmd"
  echo "android-resources.sh: aapt built $apk from $(( ${#res_args[@]} / 2 )) res dirs (${#pkgs[@]} AARs)"
else
  echo "android-resources.sh: $apk up to date"
fi

# write_if_changed <file>: stdin -> file, keeping the old file (and its mtime) when equal,
# so maven-compiler-plugin does not see stale sources on every build.
write_if_changed() {
  local tmp; tmp=$(mktemp)
  cat >"$tmp"
  if cmp -s "$tmp" "$1" 2>/dev/null; then rm -f "$tmp"; else mkdir -p "$(dirname "$1")"; chmod 644 "$tmp"; mv -f "$tmp" "$1"; fi
}

# App R: aapt output with the inner classes made non-final so library R classes can extend them.
app_r_rel=${app_pkg//.//}/R.java
sed -E 's/public static final class /public static class /' "$out/r-raw/$app_r_rel" | write_if_changed "$gen/$app_r_rel"
types=$(sed -n -E 's/^    public static class ([A-Za-z0-9_]+) \{.*/\1/p' "$gen/$app_r_rel")

# One tiny R per AAR package: each inner class extends the app's, so library bytecode
# (getstatic androidx/appcompat/R$styleable.X) resolves the inherited field at run time.
# EXTRA_R_PACKAGES: packages of the project's own that read ids through their own R (the player SDK).
for pkg in $(printf '%s\n' "${pkgs[@]}" ${EXTRA_R_PACKAGES:-} | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  {
    echo "/* Generated by scripts/android-resources.sh: ids live in $app_pkg.R. */"
    echo "package $pkg;"
    echo "public final class R {"
    echo "    private R() {}"
    for t in $types; do
      echo "    public static final class $t extends $app_pkg.R.$t { private $t() {} }"
    done
    echo "}"
  } | write_if_changed "$gen/${pkg//.//}/R.java"
done
