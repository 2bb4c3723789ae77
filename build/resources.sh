#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), links the app's
# resources with Debian's aapt and writes R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/aar-test-classes"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"

unpack() { # list-file classes-dir
  local list="$1" dest="$2" aar name
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$T/aar/$name"
    unzip -qo "$aar" -d "$T/aar/$name"
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    echo "$name" >> "$T/aar/order.txt"
  done
}
: > "$T/aar/order.txt"
unpack "$T/aar-main.txt" "$T/classes"
libs=$(cat "$T/aar/order.txt")
unpack "$T/aar-test.txt" "$T/aar-test-classes"

# aapt 1 rejects three aapt2-only forms: rewrite them with the same meaning
res_args=()
for name in $libs; do
  dir="$T/aar/$name/res"
  [ -d "$dir" ] || continue
  find "$dir" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$dir" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" --output-text-symbols "$T/aar" \
  -F "$T/resources.ap_"

# R for each library package, with the app's final ids
app_r="$T/aar/R.txt"
extra="com.mosambee.lib"
for name in $libs; do
  m="$T/aar/$name/AndroidManifest.xml"
  [ -f "$T/aar/$name/R.txt" ] && [ -s "$T/aar/$name/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  extra="$extra $pkg:$T/aar/$name/R.txt"
done
python3 build/library_r.py "$app_r" "$T/generated-sources/r" $extra
python3 build/bindings.py src/main/res "$T/generated-sources/r"
