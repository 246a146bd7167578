#!/usr/bin/env python3
"""Writes <out>/values/public.xml and ids.xml so that aapt gives every resource defined in src/main/res
the id that the first commit's R.java holds (the code inlines those numbers)."""
import os, re, sys, glob
import xml.etree.ElementTree as ET

root, out = sys.argv[1], sys.argv[2]
r_ids = {}
kind = None
for line in open(os.path.join(root, 'src/main/java/com/cylatix/mm/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind != 'styleable':
        r_ids.setdefault(kind, {})[m.group(1)] = m.group(2)

res = os.path.join(root, 'src/main/res')
defined = set()   # (type, name as written)
ids = set()
for d in sorted(os.listdir(res)):
    t = d.split('-')[0]
    for f in glob.glob(os.path.join(res, d, '*')):
        text = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if t != 'values':
            defined.add((t, os.path.basename(f).split('.')[0]))
            continue
        for el in ET.parse(f).getroot():
            typ = el.get('type') if el.tag == 'item' else el.tag
            typ = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(typ, typ)
            if el.tag == 'declare-styleable':
                for a in el.iter('attr'):
                    if a.get('format') or len(a):
                        defined.add(('attr', a.get('name')))
            elif typ == 'id':
                ids.add(el.get('name'))
            elif typ:
                defined.add((typ, el.get('name')))
defined |= {('id', i) for i in ids}

lines, missing = [], []
for t, n in sorted(defined):
    rid = r_ids.get(t, {}).get(n.replace('.', '_'))
    if rid:
        lines.append('  <public type="%s" name="%s" id="%s"/>' % (t, n, rid))
    else:
        missing.append('%s/%s' % (t, n))
if missing:
    sys.exit('not in R.java: ' + ', '.join(missing))
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values/public.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(lines))
with open(os.path.join(out, 'values/ids.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join('  <item type="id" name="%s"/>' % i for i in sorted(ids)))
