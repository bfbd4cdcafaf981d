#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): puts the AARs' classes on the class path, copies the first
# commit's sources that compile (src/main/java less build/out-of-build.txt) to target/src-main,
# and has Debian's aapt make every R class the code imports from src/main/res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
[ -d $T/aar-classes ] || rm -rf $T/aar
mkdir -p $T/aar-classes $T/aar $T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_args=() ; packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/aar-classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/aar-classes; done
    # aapt 1 knows <item type="id" name=".."/>, not the short <id name=".."/>
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # nor an id that a layout names before it is declared
    [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    touch "$dir"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# each build starts from the AARs' classes alone, so no class of an earlier build hides an error
rm -rf $T/classes; cp -r $T/aar-classes $T/classes

# the first commit's files that compile: all of src/main/java but those listed out
rm -rf $T/src-main; mkdir -p $T/src-main
grep -v '^\s*#' build/out-of-build.txt | awk 'NF {print $1}' > $T/out-of-build.list || true
cp -r src/main/java/. $T/src-main/
(cd $T/src-main && xargs -r rm -f < ../out-of-build.list)

packages+=(com.norsavo.blewatch.base com.norsavo.user com.norsavo.login com.norsavo.healthy
  com.norsavo.sport com.zaaach.citypicker com.google.zxing.client.android)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.norsavo.blewatch | paste -sd:)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
